// Stand-in for the Google IMA SDK's com.google.ads.interactivemedia.v3.api.AdErrorEvent, written from the app's callers.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {
    private final AdError error;

    public AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }

    public interface AdErrorListener {

        void onAdError(AdErrorEvent adErrorEvent);
    }
}

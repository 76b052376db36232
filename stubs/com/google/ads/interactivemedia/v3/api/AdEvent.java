// Stand-in for the Google IMA SDK's com.google.ads.interactivemedia.v3.api.AdEvent, written from the app's callers.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    private final AdEventType type;

    public AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }

    public enum AdEventType {
        LOADED,
        SKIPPED,
        ALL_ADS_COMPLETED
    }

    public interface AdEventListener {

        void onAdEvent(AdEvent adEvent);
    }
}

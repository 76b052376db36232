// Stand-in for the Google IMA SDK's com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent, written from the app's callers.
package com.google.ads.interactivemedia.v3.api;

public class AdsManagerLoadedEvent {
    private final AdsManager adsManager;

    public AdsManagerLoadedEvent(AdsManager adsManager) {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager() {
        return adsManager;
    }
}

// Stand-in for the Google IMA SDK's com.google.ads.interactivemedia.v3.api.AdsManager, written from the app's callers.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one loaded ad: the first media file of the VAST document. init() reports LOADED, start()
 * hands the media file URL to the display container's player.
 */
public class AdsManager {
    private final List<AdEvent.AdEventListener> adEventListeners = new ArrayList<>();
    private final AdDisplayContainer adDisplayContainer;
    private final String mediaFileUrl;

    AdsManager(AdDisplayContainer adDisplayContainer, String mediaFileUrl) {
        this.adDisplayContainer = adDisplayContainer;
        this.mediaFileUrl = mediaFileUrl;
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
        // Nothing the stand-in does after loading can fail, so there is nothing to report.
    }

    public void addAdEventListener(AdEvent.AdEventListener adEventListener) {
        adEventListeners.add(adEventListener);
    }

    public void init() {
        AdEvent loaded = new AdEvent(AdEvent.AdEventType.LOADED);
        for (AdEvent.AdEventListener adEventListener : new ArrayList<>(adEventListeners)) {
            adEventListener.onAdEvent(loaded);
        }
    }

    public void start() {
        adDisplayContainer.getPlayer().loadAd(mediaFileUrl);
    }

    public void skip() {
        adDisplayContainer.getPlayer().stopAd();
    }

    public void destroy() {
        adEventListeners.clear();
    }
}

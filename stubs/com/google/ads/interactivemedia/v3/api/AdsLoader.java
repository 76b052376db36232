// Stand-in for the Google IMA SDK's com.google.ads.interactivemedia.v3.api.AdsLoader, written from the app's callers.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loads the ad tag URL (a VAST document) off the main thread and reports on the main thread either
 * an ads manager for its first MediaFile or an error of type LOAD.
 */
public class AdsLoader {
    private static final Pattern MEDIA_FILE = Pattern.compile("<MediaFile\\b[^>]*>(.*?)</MediaFile>", Pattern.DOTALL);
    private static final Pattern CDATA = Pattern.compile("^<!\\[CDATA\\[(.*)]]>$", Pattern.DOTALL);
    private final List<AdErrorEvent.AdErrorListener> adErrorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> adsLoadedListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
        adErrorListeners.add(adErrorListener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener adErrorListener) {
        adErrorListeners.remove(adErrorListener);
    }

    public void addAdsLoadedListener(AdsLoadedListener adsLoadedListener) {
        adsLoadedListeners.add(adsLoadedListener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener adsLoadedListener) {
        adsLoadedListeners.remove(adsLoadedListener);
    }

    /**
     * Unlike the IMA SDK, which parses VAST with an XML parser, follows wrappers and chooses among
     * the media files, this stub takes the text of the first MediaFile element by regular
     * expression. It reports any failure, including a null tag URL, as one LOAD error on the main
     * thread.
     */
    public void requestAds(final AdsRequest adsRequest) {
        final String adTagUrl = adsRequest.getAdTagUrl();
        new Thread(() -> {
            String mediaFileUrl = null;
            String failure;
            try {
                mediaFileUrl = findMediaFileUrl(load(adTagUrl));
                failure = mediaFileUrl == null ? "No MediaFile in the VAST document of " + adTagUrl : null;
            } catch (IOException e) {
                failure = "Loading " + adTagUrl + " failed: " + e;
            }
            final String url = mediaFileUrl;
            final String error = failure;
            mainHandler.post(() -> {
                if (error != null) {
                    onAdError(new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD, error)));
                } else {
                    onAdsManagerLoaded(new AdsManagerLoadedEvent(new AdsManager(adsRequest.getAdDisplayContainer(), url)));
                }
            });
        }, "AdsLoader").start();
    }

    private static String load(String adTagUrl) throws IOException {
        try (InputStream inputStream = new URL(adTagUrl).openStream()) {
            return new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String findMediaFileUrl(String vast) {
        Matcher mediaFile = MEDIA_FILE.matcher(vast);
        if (!mediaFile.find()) {
            return null;
        }
        String text = mediaFile.group(1).trim();
        Matcher cdata = CDATA.matcher(text);
        // Only &amp; is unescaped here, where an XML parser would decode every entity.
        String url = cdata.matches() ? cdata.group(1).trim() : text.replace("&amp;", "&");
        return url.isEmpty() ? null : url;
    }

    private void onAdError(AdErrorEvent adErrorEvent) {
        for (AdErrorEvent.AdErrorListener adErrorListener : new ArrayList<>(adErrorListeners)) {
            adErrorListener.onAdError(adErrorEvent);
        }
    }

    private void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        for (AdsLoadedListener adsLoadedListener : new ArrayList<>(adsLoadedListeners)) {
            adsLoadedListener.onAdsManagerLoaded(adsManagerLoadedEvent);
        }
    }

    public interface AdsLoadedListener {

        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}

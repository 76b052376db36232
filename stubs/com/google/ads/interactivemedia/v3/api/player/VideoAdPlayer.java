// Stand-in for the Google IMA SDK's com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer, written from the app's callers.
package com.google.ads.interactivemedia.v3.api.player;

/**
 * The app's player for ad media: the SDK hands it the media URL through loadAd.
 */
public interface VideoAdPlayer {

    void playAd();

    void loadAd(String url);

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback videoAdPlayerCallback);

    void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback);

    VideoProgressUpdate getAdProgress();

    interface VideoAdPlayerCallback {

        void onEnded();
    }
}

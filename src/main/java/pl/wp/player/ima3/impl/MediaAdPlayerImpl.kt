/*
 * Video ad player handed to the IMA SDK that does not play the ad itself: loadAd only emits the ad
 * URL into the shared subject and completes it, leaving playback to whoever subscribes. It listens
 * for the MediaPlayerView's media-finished event and reports it to every registered SDK callback
 * as onEnded, and reads ad progress from that view. After destroy the view reference is null, so
 * stopAd does nothing and progress reports not ready.
 */
package pl.wp.player.ima3.impl

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import io.reactivex.subjects.PublishSubject
import java.util.HashSet
import pl.wp.player.view.mediaplayer.MediaPlayerView

class MediaAdPlayerImpl(private var mediaPlayerView: MediaPlayerView?, private val subject: PublishSubject<String>) : VideoAdPlayer, MediaPlayerView.OnMediaFinishedListener {

    private val videoAdPlayerCallbacks: MutableSet<VideoAdPlayer.VideoAdPlayerCallback> = HashSet()

    init {
        mediaPlayerView?.addOnMediaFinishedListener(this)
    }

    override fun playAd() {
        // Ignore
    }

    override fun loadAd(advertisementUrl: String) {
        subject.onNext(advertisementUrl)
        subject.onComplete()
    }

    override fun stopAd() {
        // Stopping is done by seeking to the clip's duration, that is its end; with no view
        // attached it returns early.
        val clipDuration = mediaPlayerView?.clipDuration ?: return
        mediaPlayerView?.seekTo(clipDuration)
    }

    override fun pauseAd() {
        // Ignore
    }

    override fun resumeAd() {
        // Ignore
    }

    override fun addCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        videoAdPlayerCallbacks.add(videoAdPlayerCallback)
    }

    override fun removeCallback(videoAdPlayerCallback: VideoAdPlayer.VideoAdPlayerCallback) {
        videoAdPlayerCallbacks.remove(videoAdPlayerCallback)
    }

    override fun getAdProgress(): VideoProgressUpdate {
        val currentTime = mediaPlayerView?.currentTime
        val videoDuration = mediaPlayerView?.clipDuration
        return if (currentTime != null && videoDuration != null) {
            // progress is reported 10 ms ahead of the player position
            VideoProgressUpdate(currentTime + 10, videoDuration)
        } else {
            VideoProgressUpdate.VIDEO_TIME_NOT_READY
        }
    }

    override fun onMediaFinished() {
        for (videoAdPlayerCallback in videoAdPlayerCallbacks) {
            videoAdPlayerCallback.onEnded()
        }
    }

    fun destroy() {
        mediaPlayerView?.removeOnMediaFinishedListener(this)
        mediaPlayerView = null
    }
}

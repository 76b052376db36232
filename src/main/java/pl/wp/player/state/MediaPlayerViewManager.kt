/*
 * Wraps an optional media player view and IMA player, forwarding playback calls and choosing how a
 * clip's source is loaded. attachViews has to run first. Until then, and after detachViews, calls
 * do nothing, streams never emit, times read -1 and the buffer reads 0. setSource takes the IMA
 * path for IMA clips. If there are several URLs it tries them in order, and otherwise it loads the
 * single URL. The IMA path needs both views attached, because it runs the IMA player against the
 * media view.
 */
package pl.wp.player.state

import com.google.ads.interactivemedia.v3.api.AdError
import io.reactivex.Observable
import java.util.concurrent.TimeoutException
import pl.wp.player.ima3.Ima3Player
import pl.wp.player.logger.Log
import pl.wp.player.model.ClipEvent
import pl.wp.player.model.ClipResources
import pl.wp.player.quality.VideoQuality
import pl.wp.player.util.emptyWithWarning
import pl.wp.player.util.onErrorLogAndComplete
import pl.wp.player.view.mediaplayer.MediaPlayerView

@Suppress("TooManyFunctions")
internal class MediaPlayerViewManager {

    private var ima3Player: Ima3Player? = null
    private var mediaPlayerView: MediaPlayerView? = null

    /**
     * Each branch yields null when no view is attached, and the IMA branch also does so when no
     * IMA player is attached, so the warning stream covers both cases.
     */
    fun setSource(clipResources: ClipResources, videoQuality: VideoQuality): Observable<Long> {
        val clipUrls = clipResources.getCurrentClipUrls(videoQuality)
        return when {
            clipResources.isCurrentClipIma3 -> {
                // Only the first URL is handed to the IMA player, which resolves the actual
                // preroll URL to play.
                mediaPlayerView?.setSourceForIma3(clipUrls.first())
            }
            clipUrls.size > 1 -> {
                mediaPlayerView?.setSourceWithFallbacks(clipUrls)
            }
            else -> {
                mediaPlayerView?.setSource(clipUrls.first())
            }
        } ?: emptyWithWarning("Trying to set source to not assigned player!")
    }

    fun destroySingleImaPlayer() {
        ima3Player?.destroySingleInstance()
    }

    fun play() {
        mediaPlayerView?.play()
    }

    fun pause() {
        mediaPlayerView?.pause()
    }

    fun seekTo(milliseconds: Long) {
        mediaPlayerView?.seekTo(milliseconds)
    }

    fun getEvents(): Observable<ClipEvent> = mediaPlayerView?.events() ?: Observable.never<ClipEvent>()

    fun getUrl(): String? = mediaPlayerView?.url

    fun getCurrentTimeObservable(): Observable<Long> =
        mediaPlayerView?.currentTimeObservable ?: Observable.never<Long>()

    fun getCurrentTime(): Long = mediaPlayerView?.currentTime ?: -1L

    fun getClipDuration(): Long = mediaPlayerView?.clipDuration ?: -1L

    fun getBufferPercentage(): Int = mediaPlayerView?.bufferPercentage ?: 0

    fun attachViews(
        mediaPlayerView: MediaPlayerView,
        ima3Player: Ima3Player,
        mediaPlayerViewListeners: MediaPlayerView.Listeners
    ) {
        this.mediaPlayerView = mediaPlayerView
        this.ima3Player = ima3Player
        setMediaPlayerViewListeners(mediaPlayerViewListeners)
    }

    fun detachViews() {
        mediaPlayerView?.run {
            detachFromWpPlayerView()
            setOnErrorListener(null)
            removeAllOnMediaFinishedListeners()
        }

        // Listeners are removed before the reference is dropped, so the detached view keeps none
        // of the listeners set by this manager.
        mediaPlayerView = null
        ima3Player?.detachViews()
        ima3Player = null
    }

    private fun setMediaPlayerViewListeners(mediaPlayerViewListeners: MediaPlayerView.Listeners) {
        mediaPlayerView?.run {
            setOnErrorListener(mediaPlayerViewListeners)
            addOnMediaFinishedListener(mediaPlayerViewListeners)
        }
    }

    /**
     * Lookup errors are logged and then still passed on to the subscriber, because doOnError does
     * not swallow them.
     */
    private fun MediaPlayerView.setSourceForIma3(url: String): Observable<Long>? =
        ima3Player?.run {
            retrieveImaPrerollUrl(url, this@setSourceForIma3)
                .doOnError { handleImaError(it) }
                .flatMap { this@setSourceForIma3.setSource(it) }
        }

    /**
     * concatMap starts each URL only after the previous stream completes. firstOrError takes the
     * first emitted value and errors if none emits. For example, with URLs a and b, b is tried
     * only when a's stream ends without a value.
     */
    private fun MediaPlayerView.setSourceWithFallbacks(urls: List<String>): Observable<Long> {
        return Observable.fromIterable(urls)
            .concatMap { setSource(it).onErrorLogAndComplete() }
            .firstOrError()
            .toObservable()
    }

    private fun handleImaError(error: Throwable) {
        when (error) {
            is TimeoutException -> Log.warning("Timeout on retrieving ima3 ad", error)
            is AdError -> {
                // LOAD errors are logged as loading failures, and every other error type as a
                // playing failure.
                val type = if (error.errorType == AdError.AdErrorType.LOAD) "Loading" else "Playing"
                Log.warning("$type ima3 ad failed", error)
            }
            else -> Log.warning("Unknown error during ima3 retrieval", error)
        }
    }
}

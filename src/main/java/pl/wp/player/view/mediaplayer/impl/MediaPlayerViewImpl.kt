/*
 * Wraps an ExoMedia VideoView inflated into the given layer and exposes playback, position polling
 * and clip events. setSource hands out a one-shot subject that resolves with the clip duration in
 * onPrepared, or fails if loading throws or completion fires first. A later setSource replaces the
 * pending subject, leaving the previous caller's subject without an outcome. Start and Complete
 * are emitted here and merged with MediaClock events. The clock is reset on each new source,
 * completion, error and detach, so progress events restart per clip.
 */
package pl.wp.player.view.mediaplayer.impl

import android.net.Uri
import android.view.ViewGroup
import com.devbrackets.android.exomedia.listener.OnCompletionListener
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.listener.OnPreparedListener
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import pl.wp.player.ExoMediaException
import pl.wp.player.R
import pl.wp.player.WPPlayerException
import pl.wp.player.logger.Log
import pl.wp.player.model.ClipEvent
import pl.wp.player.util.LayoutInflaterUtil
import pl.wp.player.view.mediaplayer.MediaPlayerView

internal open class MediaPlayerViewImpl(mediaPlayerViewLayer: ViewGroup) : MediaPlayerView, OnPreparedListener, OnCompletionListener, OnErrorListener {

    private var onErrorListener: MediaPlayerView.OnErrorListener? = null
    private var onPreparedSubject: PublishSubject<Long>? = null
    private val events = PublishSubject.create<ClipEvent>()
    /**
     * Backed by ConcurrentHashMap, so adding a listener twice keeps one entry, and iterating in
     * onCompletion does not throw if listeners are added or removed meanwhile.
     */
    private val onVideoFinishedListeners = Collections.newSetFromMap(ConcurrentHashMap<MediaPlayerView.OnMediaFinishedListener, Boolean>())
    private val clock = MediaClock(this)

    /**
     * The view is added to the layer and wired to this object's prepared and error callbacks at
     * construction; the completion listener is set per source instead.
     */
    private val videoView = (LayoutInflaterUtil.inflate(mediaPlayerViewLayer, R.layout.wppl_media_player_exo_video_view) as VideoView).apply {
        mediaPlayerViewLayer.addView(this)
        setOnPreparedListener(this@MediaPlayerViewImpl)
        setOnErrorListener(this@MediaPlayerViewImpl)
        setMeasureBasedOnAspectRatioEnabled(true)
    }

    override val url: String?
        get() = videoView.videoUri?.toString()

    override val clipDuration: Long
        get() = videoView.duration

    override fun setSource(url: String): Observable<Long> {
        // Each call replaces the pending subject, so only the latest source's preparation is
        // reported.
        return PublishSubject.create<Long>()
                .apply { onPreparedSubject = this }
                .also {
                    // A new source starts its own Start and quartiles on the next play.
                    clock.reset()
                    // Temporary completion handler: completion before onPrepared means the clip
                    // failed to load, so the pending subject errors instead of emitting Complete.
                    videoView.setOnCompletionListener {
                        onPreparedSubject
                                ?.apply {
                                    onPreparedSubject = null
                                    onError(WPPlayerException("Unable to initialize clip from $url"))
                                }
                    }
                    setSourceAsync(url)
                }
    }

    /**
     * Open so subclasses can change how initialization is scheduled; the default posts it to the
     * view's message queue so it runs after the current callers return.
     */
    open fun setSourceAsync(url: String) {
        videoView.post {
            initVideoView(url)
        }
    }

    protected fun initVideoView(url: String) {

        try {
            // Runs before the new URI is set, inside the same try, so any exception thrown by
            // setVideoURI fails the pending subject.
            exoMediaLeakWorkaround_tryUnregisterBroadcastReceiver()

            videoView.setVideoURI(Uri.parse(url))
        } catch (e: Exception) {
            // The subject is nulled before onError so a later prepared or completion callback
            // cannot signal it a second time.
            onPreparedSubject
                    ?.apply {
                        onPreparedSubject = null
                        onError(e)
                    }
        }
    }

    /**
     * Workaround for an ExoMedia memory leak: unregisters the player's internal
     * audio capabilities receiver through reflection.
     */
    @Deprecated(message = "Remove it when ExoMedia fixes memory leaks")
    private fun exoMediaLeakWorkaround_tryUnregisterBroadcastReceiver() {
        // Walks three private fields by name; any missing field or failed cast lands in the catch,
        // is logged and ignored, so loading continues.
        try {
            val videoViewImplField = VideoView::class.java.getDeclaredField("videoViewImpl")
            videoViewImplField.isAccessible = true

            val videoViewImpl = videoViewImplField.get(videoView) as VideoView

            val emExoPlayerField = videoViewImpl.javaClass.getDeclaredField("emExoPlayer")
            emExoPlayerField.isAccessible = true

            val emExoPlayer = emExoPlayerField.get(videoViewImpl) as ExoPlayer

            val audioCapabilitiesReceiverField = emExoPlayer.javaClass.getDeclaredField("audioCapabilitiesReceiver")
            audioCapabilitiesReceiverField.isAccessible = true

            val audioCapabilitiesReceiver = audioCapabilitiesReceiverField.get(emExoPlayer) as AudioCapabilitiesReceiver?
            audioCapabilitiesReceiver?.unregister()

        } catch (e: Exception) {
            Log.info(e)
        }
    }

    override fun play() {
        videoView.start()
        // Start is emitted right after the start call, not when frames begin rendering. A resume
        // after pause finds the clock running, so Start and the passed quartiles are not sent again.
        if (!clock.isRunning()) {
            events.onNext(ClipEvent.Start)
            clock.start()
        }
    }

    override fun pause() {
        videoView.pause()
    }

    override fun seekTo(milliseconds: Long) {
        videoView.seekTo(milliseconds)
    }

    /**
     * The clock gets the duration on every prepare, even when no subject is pending.
     */
    override fun onPrepared() {
        val duration = videoView.duration

        clock.videoDuration = duration

        onPreparedSubject?.run {
            // Cleared first, so only the first prepare for a source emits.
            onPreparedSubject = null

            // From here completion is treated as the clip ending normally.
            videoView.setOnCompletionListener(this@MediaPlayerViewImpl)

            onNext(duration)
            onComplete()
        }
    }

    override fun onCompletion() {
        events.onNext(ClipEvent.Complete)
        clock.reset()
        // Listeners run after Complete is emitted and the clock is reset.
        onVideoFinishedListeners.forEach(MediaPlayerView.OnMediaFinishedListener::onMediaFinished)
    }

    override fun onError(e: Exception): Boolean {
        clock.reset()
        // A message becomes a WPPlayerException; a null message yields ExoMediaException.
        onErrorListener?.onError(e.message?.let(::WPPlayerException) ?: ExoMediaException())
        return true
    }

    override fun getCurrentTime() = videoView.currentPosition

    override fun addOnMediaFinishedListener(onMediaFinishedListener: MediaPlayerView.OnMediaFinishedListener) {
        onVideoFinishedListeners.add(onMediaFinishedListener)
    }

    override fun detachFromWpPlayerView() {
        // Reset before release so the clock stops emitting for a view that is going away.
        clock.reset()
        (videoView.parent as? ViewGroup)?.removeView(videoView)
        videoView.release()
    }

    override fun setOnErrorListener(onErrorListener: MediaPlayerView.OnErrorListener?) {
        this.onErrorListener = onErrorListener
    }

    override fun removeOnMediaFinishedListener(mediaFinishedListener: MediaPlayerView.OnMediaFinishedListener) {
        onVideoFinishedListeners.remove(mediaFinishedListener)
    }

    override fun removeAllOnMediaFinishedListeners() = onVideoFinishedListeners.clear()

    /**
     * Subscribers see the Start and Complete events from this class interleaved with the clock's
     * events.
     */
    override fun events(): Observable<ClipEvent> = events.mergeWith(clock.events())

    override fun getCurrentTimeObservable(): Observable<Long> {
        // Polls every 200 ms; distinctUntilChanged drops repeats, so positions 1000, 1000, 1200
        // emit only 1000 and 1200, and a paused clip stops emitting.
        return Observable.interval(200, TimeUnit.MILLISECONDS)
                .map { getCurrentTime() }
                .distinctUntilChanged()
    }

    override val bufferPercentage: Int
        get() = videoView.bufferPercentage
}

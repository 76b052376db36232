/*
 * Declares what a media player view offers the player: loading a source, play, pause and seek, a
 * stream of clip events, listeners for errors and finished media, plus buffering, duration and URL
 * readouts.
 */
package pl.wp.player.view.mediaplayer

import io.reactivex.Observable
import pl.wp.player.WPPlayerException
import pl.wp.player.model.ClipEvent

interface MediaPlayerView : CurrentMediaTimeProvider {

    interface OnMediaFinishedListener {
        fun onMediaFinished()
    }

    interface OnErrorListener {
        fun onError(e: WPPlayerException)
    }

    /**
     * Lets one object serve as both listeners.
     */
    interface Listeners : OnMediaFinishedListener, OnErrorListener

    val bufferPercentage: Int

    val clipDuration: Long

    fun setSource(url: String): Observable<Long>

    fun play()

    fun pause()

    fun seekTo(milliseconds: Long)

    fun events(): Observable<ClipEvent>

    /**
     * Errors go to a single nullable listener, while finish listeners are added and removed one by
     * one.
     */
    fun setOnErrorListener(onErrorListener: OnErrorListener?)

    fun addOnMediaFinishedListener(onMediaFinishedListener: OnMediaFinishedListener)

    fun removeOnMediaFinishedListener(mediaFinishedListener: OnMediaFinishedListener)

    fun removeAllOnMediaFinishedListeners()

    fun detachFromWpPlayerView()

    val url: String?
}

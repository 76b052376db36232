/*
 * Contract for obtaining an IMA preroll ad URL as an Observable, then tearing it down.
 */
package pl.wp.player.ima3

import io.reactivex.Observable
import pl.wp.player.view.mediaplayer.MediaPlayerView

interface Ima3Player {
    fun retrieveImaPrerollUrl(ima3Url: String, mediaPlayerView: MediaPlayerView): Observable<String>

    fun destroySingleInstance()

    fun detachViews()
}

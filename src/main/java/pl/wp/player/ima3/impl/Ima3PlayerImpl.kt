/*
 * Keeps at most one Ima3PlayerAdsLoader for the given layer. Each retrieveImaPrerollUrl call
 * destroys the previous loader before creating and starting a new one, and detachViews and
 * destroySingleInstance both destroy the current loader and drop the reference.
 */
package pl.wp.player.ima3.impl

import android.view.ViewGroup
import io.reactivex.Observable
import pl.wp.player.ima3.Ima3Player
import pl.wp.player.view.mediaplayer.MediaPlayerView

class Ima3PlayerImpl(private val imaLayer: ViewGroup) : Ima3Player {
    private var playerAdsLoader: Ima3PlayerAdsLoader? = null

    override fun retrieveImaPrerollUrl(ima3Url: String, mediaPlayerView: MediaPlayerView): Observable<String> {
        playerAdsLoader?.destroy()
        playerAdsLoader = Ima3PlayerAdsLoader(imaLayer, mediaPlayerView, ima3Url)
        return playerAdsLoader!!.retrieveImaPrerollUrl()
    }

    override fun destroySingleInstance() {
        playerAdsLoader?.destroy()
        playerAdsLoader = null
    }

    override fun detachViews() {
        destroySingleInstance()
    }
}

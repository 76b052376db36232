/*
 * Reuses MediaPlayerViewImpl, answering an async source request by calling initVideoView directly.
 */
package pl.wp.player.view.mediaplayer.impl

import android.view.ViewGroup

internal class AudioOnlyPlayerViewImpl(mediaPlayerViewLayer: ViewGroup) : MediaPlayerViewImpl(mediaPlayerViewLayer) {

    override fun setSourceAsync(url: String) {
        initVideoView(url)
    }
}

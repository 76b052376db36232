/*
 * Bundles clip metadata, playback position and screen state so initWithClipData receives them in
 * one call.
 */
package pl.wp.player.view.controlpanel

import pl.wp.player.fullscreen.FullScreenState

data class ControlPanelInitialData(
        val title: String?,
        val description: String?,
        val minimalAge: MinimalAge,
        val currentTime: Long,
        val duration: Long,
        val fullScreenState: FullScreenState,
        val liveStream: Boolean)

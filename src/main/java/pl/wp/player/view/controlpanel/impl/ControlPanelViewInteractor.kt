/*
 * Maps a clip's kind to layout calls, checking isIMA3 before isAd, so a clip with both flags gets
 * the IMA layout.
 */
package pl.wp.player.view.controlpanel.impl

import pl.wp.player.view.controlpanel.ClipLayoutInitData

internal class ControlPanelViewInteractor(val view: ControlPanelView) {
    fun switchToPlayingView(clipLayoutInitData: ClipLayoutInitData) {
        if (clipLayoutInitData.isIMA3) {
            view.switchToPlayingIMAView()
            view.hideBottomBar()
        } else if (clipLayoutInitData.isAd) {
            view.switchToPlayingAdvertisementView()
            view.showBottomBar()
        } else {
            // Clears skip widgets that a preceding ad may have left visible.
            view.hideSkippableAdInfo()
            view.hideSkippableAdButton()
            view.switchToPlayingMediaView()
            view.showBottomBar()
        }
    }

    /**
     * When paused, only the IMA layout hides the bottom bar; ads and media leave it as it was.
     */
    fun switchToPausedView(clipLayoutInitData: ClipLayoutInitData) {
        if (clipLayoutInitData.isIMA3) {
            view.switchToPausedIMAView()
            view.hideBottomBar()
        } else if (clipLayoutInitData.isAd) {
            view.switchToPausedAdvertisementView()
        } else {
            view.hideSkippableAdInfo()
            view.hideSkippableAdButton()
            view.switchToPausedMediaView()
        }
    }
}

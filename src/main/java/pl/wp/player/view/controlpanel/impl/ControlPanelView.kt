/*
 * Defines the view that the presenter, interactor and visibility manager drive: playing and paused
 * layouts for three clip kinds (IMA, advertisement and media), show and hide pairs, setters for
 * text and time, and Rx streams of user input. The Whole and Content variants are used by
 * different callers: the presenter's show and hide methods call the Whole pair, while the
 * visibility manager and its auto-hide timer only call the Content pair.
 */
package pl.wp.player.view.controlpanel.impl

import com.jakewharton.rxbinding2.widget.SeekBarChangeEvent
import io.reactivex.Observable
import pl.wp.player.fullscreen.FullScreenState
import pl.wp.player.quality.VideoQuality
import pl.wp.player.view.controlpanel.ErrorType
import pl.wp.player.view.controlpanel.MinimalAge
import pl.wp.player.view.controlpanel.UserAction

interface ControlPanelView {
    fun switchToPlayingIMAView()
    fun switchToPausedIMAView()

    fun switchToPlayingAdvertisementView()
    fun switchToPausedAdvertisementView()

    fun switchToPlayingMediaView()
    fun switchToPausedMediaView()

    fun showWholeControlPanel()
    fun hideWholeControlPanel()
    fun showControlPanelContent()
    fun hideControlPanelContent()
    /**
     * Read by the visibility manager's toggle to choose between hiding and showing.
     */
    val isControlPanelVisible: Boolean

    fun showBottomBar()
    fun hideBottomBar()

    fun setCorrectHdButton(videoQuality: VideoQuality)

    fun setCover(url: String?)
    fun setTitle(title: String?)
    fun setDescriptionData(age: MinimalAge, title: String?, description: String?)
    fun detachFromWpPlayerView()

    fun setErrorText(errorType: ErrorType)
    fun showRetryButton()

    /**
     * The presenter expects start, progress and stop events, and it takes the seek target from the
     * event's SeekBar on stop.
     */
    fun seekBarEvents(): Observable<SeekBarChangeEvent>
    fun infoButtonClicks(): Observable<Unit>
    fun descriptionLayoutClicks(): Observable<Unit>
    val userClicks: Observable<UserAction>
    fun controlPanelClicks(): Observable<Unit>

    fun setSeekBarProgress(progress: Int)
    fun setTime(currentTime: Long, duration: Long)
    fun setSeekBarMax(max: Int)

    fun showSkippableAdButton()
    fun hideSkippableAdButton()
    fun showSkippableAdInfo()
    fun hideSkippableAdInfo()
    fun setSkippableAdInfoTime(leftSeconds: Long)

    fun showDescription()
    fun hideDescription()

    fun setFullScreenState(fullScreenState: FullScreenState)

    fun showError()
    fun hideError()

    fun showLoader()
    fun hideLoader()

    fun enableLiveStream()
    fun disableLiveStream()
}

/*
 * Defines the player's control panel contract. The player pushes clip data, view switches and
 * player states into it, and it exposes user input as an Observable of UserAction.
 */
package pl.wp.player.view.controlpanel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import pl.wp.player.fullscreen.FullScreenState
import pl.wp.player.quality.VideoQuality
import pl.wp.player.statistic.PlayerState

interface ControlPanelPresenter {

    interface Listener {
        /**
         * Receives the presenter's user-action stream, and the returned Disposable lets the caller
         * end that subscription.
         */
        fun onNewUserActions(userActions: Observable<UserAction>): Disposable
    }

    fun setCover(url: String?)
    fun setDescriptionData(age: MinimalAge, title: String?, description: String?)
    fun setTitle(title: String?)
    fun switchToPlayingView(clipLayoutInitData: ClipLayoutInitData)
    fun switchToPausedView(clipLayoutInitData: ClipLayoutInitData)
    fun switchToFinishedState(clipLayoutInitData: ClipLayoutInitData)
    fun setFullScreenState(fullScreenState: FullScreenState)
    fun hideControlPanel()
    fun showControlPanel()
    /**
     * The presenter consumes the given state stream and returns a Disposable so the caller can
     * stop it.
     */
    fun onNewPlayerStates(playerStates: Observable<PlayerState>): Disposable
    fun detachFromWpPlayerView()
    fun setErrorText(errorType: ErrorType)
    fun showRetryButton()
    fun setCorrectHdButton(videoQuality: VideoQuality)
    fun getUserActions(): Observable<UserAction>
    fun initWithClipData(controlPanelInitialData: ControlPanelInitialData)
}

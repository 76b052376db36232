/*
 * Defines a state-pattern contract for the player in which each operation returns the
 * WPPlayerState that should handle the next call. StateKeeper lets a state replace the current
 * state directly.
 */
package pl.wp.player.state

import io.reactivex.Observable
import pl.wp.player.PlayerEvent
import pl.wp.player.WPPlayer
import pl.wp.player.WPPlayerException
import pl.wp.player.ima3.Ima3Player
import pl.wp.player.model.ClipResources
import pl.wp.player.view.controlpanel.ControlPanelPresenter
import pl.wp.player.view.mediaplayer.MediaPlayerView

/**
 * Apart from isInFullScreen, getPlayerEvents and onDestroy, every method returns the state to use
 * afterwards, which may be the same instance.
 */
interface WPPlayerState {
    fun init(clipResourcesObservable: Observable<ClipResources>): WPPlayerState
    fun replayVideo(): WPPlayerState
    fun seekTo(milliseconds: Long): WPPlayerState
    fun pause(): WPPlayerState
    fun play(): WPPlayerState
    fun playMidroll(midrollClipResources: ClipResources): WPPlayerState
    fun finishPlaying(): WPPlayerState
    fun onClickThrough(): WPPlayerState
    fun changeFullScreenState(): WPPlayerState
    fun isInFullScreen(): Boolean
    fun onAdSkipped(): WPPlayerState
    fun getPlayerEvents(): Observable<PlayerEvent>
    fun onViewCreated(
        mediaPlayerView: MediaPlayerView,
        controlPanelPresenter: ControlPanelPresenter,
        ima3Player: Ima3Player,
        mediaPlayerViewListeners: MediaPlayerView.Listeners,
        controlPanelPresenterListener: ControlPanelPresenter.Listener,
        fullScreenCallBack: WPPlayer.FullScreenCallBack?
    ): WPPlayerState

    fun onDestroyView(): WPPlayerState
    /**
     * Returns nothing, so no state follows destruction.
     */
    fun onDestroy()
    fun onVisible(): WPPlayerState
    fun onInvisible(): WPPlayerState
    fun hideControlPanel(): WPPlayerState
    fun showControlPanel(): WPPlayerState
    fun switchQuality(): WPPlayerState
    fun onError(e: WPPlayerException): WPPlayerState

    /**
     * StateDataManager.changeStateTo forwards here, so a state can switch the current state on its
     * own.
     */
    interface StateKeeper {
        fun changeStateTo(nextState: WPPlayerState)
    }
}

/*
 * Implements the state for a player whose video is running. Play, seek, full-screen, control panel
 * and click-through calls act on the shared StateDataManager and keep this state. Leaving playback
 * goes through other states built around the same manager: pausing uses PausedState, and init and
 * midrolls also pause first. Finishing and ad skips go through MediaFinishedState, quality
 * switching and view teardown through InitializingState, and errors through NotInitializedState.
 */
package pl.wp.player.state.impl

import io.reactivex.Observable
import pl.wp.player.PlayerEvent
import pl.wp.player.WPPlayer
import pl.wp.player.WPPlayerException
import pl.wp.player.ima3.Ima3Player
import pl.wp.player.model.ClipResources
import pl.wp.player.state.StateDataManager
import pl.wp.player.state.WPPlayerState
import pl.wp.player.view.controlpanel.ControlPanelPresenter
import pl.wp.player.view.mediaplayer.MediaPlayerView

/**
 * State for a player with running video.
 */
internal class PlayingState(private val stateDataManager: StateDataManager) : WPPlayerState {

    override fun init(clipResourcesObservable: Observable<ClipResources>): WPPlayerState {
        // Pauses first, then lets PausedState.init hand the resources to InitializingState.
        return pause().init(clipResourcesObservable)
    }

    override fun play(): WPPlayerState {
        stateDataManager.play()
        return this
    }

    override fun playMidroll(midrollClipResources: ClipResources): WPPlayerState {
        // The total segment count is reset before the midroll is loaded as a one-item Observable.
        // Play is then called on the state that init returns.
        stateDataManager.resetTotalSegmentCount()
        return init(Observable.just(midrollClipResources)).play()
    }

    override fun pause(): WPPlayerState {
        // PausedState.pause tells the manager to pause and returns the PausedState.
        return PausedState(stateDataManager).pause()
    }

    override fun finishPlaying(): WPPlayerState {
        return MediaFinishedState(stateDataManager).finishPlaying()
    }

    override fun seekTo(milliseconds: Long): WPPlayerState {
        stateDataManager.seekTo(milliseconds)
        return this
    }

    override fun onVisible(): WPPlayerState = this // Automatically plays so noop.

    override fun switchQuality(): WPPlayerState {
        // Play is called on InitializingState before the quality switch, unlike in PausedState.
        return InitializingState(stateDataManager).play().switchQuality()
    }

    override fun onInvisible(): WPPlayerState = pause() // Pauses video when we cant see it anymore.

    override fun onViewCreated(mediaPlayerView: MediaPlayerView,
                               controlPanelPresenter: ControlPanelPresenter,
                               ima3Player: Ima3Player,
                               mediaPlayerViewListeners: MediaPlayerView.Listeners,
                               controlPanelPresenterListener: ControlPanelPresenter.Listener,
                               fullScreenCallBack: WPPlayer.FullScreenCallBack?): WPPlayerState {
        throw WPPlayerException("onViewCreated should be called only on InitializingState.")
    }

    override fun onDestroyView(): WPPlayerState {
        // The view is detached through InitializingState, then play is called on the result, so
        // playback continues where PausedState would pause.
        return InitializingState(stateDataManager).onDestroyView().play()
    }

    override fun onDestroy() {
        stateDataManager.onDestroy()
    }

    override fun replayVideo(): WPPlayerState {
        return InitializingState(stateDataManager).replayVideo()
    }

    override fun changeFullScreenState(): WPPlayerState {
        stateDataManager.changeFullScreenState()
        return this
    }

    override fun isInFullScreen(): Boolean {
        return stateDataManager.isInFullScreen()
    }

    override fun onAdSkipped(): WPPlayerState {
        return MediaFinishedState(stateDataManager).onAdSkipped()
    }

    override fun onClickThrough(): WPPlayerState {
        stateDataManager.onClickThrough()
        return this
    }

    override fun getPlayerEvents(): Observable<PlayerEvent> {
        return stateDataManager.getPlayerEvents()
    }

    override fun hideControlPanel(): WPPlayerState {
        stateDataManager.hideControlPanel()
        return this
    }

    override fun showControlPanel(): WPPlayerState {
        stateDataManager.showControlPanel()
        return this
    }

    override fun onError(e: WPPlayerException): WPPlayerState {
        return NotInitializedState(stateDataManager).onError(e)
    }
}

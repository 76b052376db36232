/*
 * Implements the state for a player whose video is paused. Seek, full-screen, control panel and
 * click-through calls act on the shared StateDataManager and return this. Play, finishPlaying,
 * switchQuality, replay, ad skip, onDestroyView and errors build a new state around the same
 * manager and forward the call to it. Becoming visible starts playback only when autoplay is
 * enabled, and the flag is consumed first. Midrolls are dropped while paused.
 */
package pl.wp.player.state.impl

import io.reactivex.Observable
import pl.wp.player.PlayerEvent
import pl.wp.player.WPPlayer
import pl.wp.player.WPPlayerException
import pl.wp.player.ima3.Ima3Player
import pl.wp.player.logger.Log
import pl.wp.player.model.ClipResources
import pl.wp.player.state.StateDataManager
import pl.wp.player.state.WPPlayerState
import pl.wp.player.view.controlpanel.ControlPanelPresenter
import pl.wp.player.view.mediaplayer.MediaPlayerView

/**
 * State for a player with paused video.
 */
internal class PausedState(private val stateDataManager: StateDataManager) : WPPlayerState {

    override fun init(clipResourcesObservable: Observable<ClipResources>): WPPlayerState {
        return InitializingState(stateDataManager).init(clipResourcesObservable)
    }

    /**
     * Playback resumes through PlayingState.play, which calls the manager's play and keeps
     * PlayingState.
     */
    override fun play(): WPPlayerState {
        return PlayingState(stateDataManager).play()
    }

    /**
     * A repeated pause re-issues pause to the manager and keeps this state; PlayingState.pause
     * relies on this path to enter the paused state.
     */
    override fun pause(): WPPlayerState {
        stateDataManager.pause()
        return this
    }

    override fun playMidroll(midrollClipResources: ClipResources): WPPlayerState {
        // Only logged here, while PlayingState re-initializes with the midroll and plays it.
        Log.info("Ignoring midroll: $midrollClipResources")
        return this
    }

    override fun finishPlaying(): WPPlayerState {
        return MediaFinishedState(stateDataManager).finishPlaying()
    }

    override fun seekTo(milliseconds: Long): WPPlayerState {
        stateDataManager.seekTo(milliseconds)
        return this
    }

    override fun onVisible(): WPPlayerState {
        return if (stateDataManager.isAutoPlayEnabled()) {
            stateDataManager.consumeAutoPlayFlag()
            PlayingState(stateDataManager).play() // Autoplay initiates video playback.
        } else {
            this
        }
    }

    override fun switchQuality(): WPPlayerState {
        // Unlike PlayingState, this does not call play on InitializingState before switching
        // quality.
        return InitializingState(stateDataManager).switchQuality()
    }

    override fun onInvisible(): WPPlayerState = this // No visible content so noop.

    override fun onViewCreated(mediaPlayerView: MediaPlayerView,
                               controlPanelPresenter: ControlPanelPresenter,
                               ima3Player: Ima3Player,
                               mediaPlayerViewListeners: MediaPlayerView.Listeners,
                               controlPanelPresenterListener: ControlPanelPresenter.Listener,
                               fullScreenCallBack: WPPlayer.FullScreenCallBack?): WPPlayerState {
        // Views are attached only in NotInitializedState or InitializingState.
        throw WPPlayerException("onViewCreated should be called only on InitializingState.")
    }

    override fun onDestroyView(): WPPlayerState {
        // The view is detached through InitializingState, then pause is called on the result, so
        // the player ends paused.
        return InitializingState(stateDataManager).onDestroyView().pause()
    }

    override fun onDestroy() {
        stateDataManager.onDestroy()
    }

    override fun onError(e: WPPlayerException): WPPlayerState {
        // Shares the error path in NotInitializedState, which may start the next clip.
        return NotInitializedState(stateDataManager).onError(e)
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

    override fun hideControlPanel(): WPPlayerState {
        stateDataManager.hideControlPanel()
        return this
    }

    override fun showControlPanel(): WPPlayerState {
        stateDataManager.showControlPanel()
        return this
    }

    override fun onClickThrough(): WPPlayerState {
        stateDataManager.onClickThrough()
        return this
    }

    override fun getPlayerEvents(): Observable<PlayerEvent> {
        return stateDataManager.getPlayerEvents()
    }
}

/*
 * Implements the state entered after a clip ends. Most actions build a fresh InitializingState on
 * the same stateDataManager, so replay, seek, quality switch and re-init all reload the source.
 * finishPlaying and onAdSkipped go to the next clip through playNextOrFinish, or mark the control
 * panel as finished when none remain. Errors are reported and the state is kept.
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
 * Media finished state - entered when a clip has finished playing.
 */
internal class MediaFinishedState(private val stateDataManager: StateDataManager): WPPlayerState {

    override fun init(clipResourcesObservable: Observable<ClipResources>): WPPlayerState {
        return InitializingState(stateDataManager).init(clipResourcesObservable)
    }

    /**
     * Playing after the end restarts the clip.
     */
    override fun play(): WPPlayerState {
        return replayVideo()
    }

    override fun playMidroll(midrollClipResources: ClipResources): WPPlayerState {
        Log.info("Ignoring midroll: $midrollClipResources")
        return this
    }

    override fun pause(): WPPlayerState {
        // ignored
        return this
    }

    override fun finishPlaying(): WPPlayerState {
        stateDataManager.emitPlayingFinished()
        return playNextOrFinish()
    }

    override fun onAdSkipped(): WPPlayerState {
        stateDataManager.onAdSkipped()
        return playNextOrFinish()
    }

    /**
     * Records the finished clip, then checks for more. If more remain, a new InitializingState
     * loads the stored resources with play intent set.
     */
    private fun playNextOrFinish(): WPPlayerState {
        stateDataManager.finishedPlaying()
        return if (stateDataManager.hasMoreToPlay()) {
            InitializingState(stateDataManager)
                    .initNext(Observable.just(stateDataManager.getClipResources())).play()
        } else {
            // With nothing left the state stays, so a later play() or seekTo still reloads the
            // clip.
            stateDataManager.switchControlPanelViewToFinishedState()
            stateDataManager.emitPlayingAllFinished()
            this
        }
    }

    override fun seekTo(milliseconds: Long): WPPlayerState {
        // replayVideo sets play intent and pause clears it before seekTo stores the position, so
        // the clip reloads at the given milliseconds in the paused state.
        return InitializingState(stateDataManager).replayVideo().pause().seekTo(milliseconds)
    }

    override fun onVisible(): WPPlayerState {
        return this
    }

    override fun switchQuality(): WPPlayerState {
        return InitializingState(stateDataManager).switchQuality()
    }

    override fun onInvisible(): WPPlayerState {
        return this
    }

    override fun onViewCreated(
            mediaPlayerView: MediaPlayerView,
            controlPanelPresenter: ControlPanelPresenter,
            ima3Player: Ima3Player,
            mediaPlayerViewListeners: MediaPlayerView.Listeners,
            controlPanelPresenterListener: ControlPanelPresenter.Listener,
            fullScreenCallBack: WPPlayer.FullScreenCallBack?
    ): WPPlayerState {
        // Views are attached only while initializing; in this state it is treated as a usage
        // error.
        throw WPPlayerException("onViewCreated should be called only on InitializingState.")
    }

    override fun onDestroyView(): WPPlayerState {
        // The fresh state saves the position and detaches the views, and pause clears play intent
        // so the recreated view starts paused.
        return InitializingState(stateDataManager).onDestroyView().pause()
    }

    override fun onDestroy() {
        stateDataManager.onDestroy()
    }

    override fun onError(e: WPPlayerException): WPPlayerState {
        // Errors here are reported without changing state.
        Log.error(e)
        stateDataManager.emitPlayerError()
        stateDataManager.updateErrorText(e)
        return this
    }

    override fun replayVideo(): WPPlayerState {
        // A fresh InitializingState has seekToValue 0, so the replayed clip starts from the
        // beginning once the source is ready.
        return InitializingState(stateDataManager).replayVideo()
    }

    override fun isInFullScreen(): Boolean = stateDataManager.isInFullScreen()
    override fun hideControlPanel(): WPPlayerState {
        stateDataManager.hideControlPanel()
        return this
    }

    override fun onClickThrough(): WPPlayerState {
        return this
    }

    override fun showControlPanel(): WPPlayerState {
        stateDataManager.showControlPanel()
        return this
    }

    override fun changeFullScreenState(): WPPlayerState {
        stateDataManager.changeFullScreenState()
        return this
    }
    override fun getPlayerEvents(): Observable<PlayerEvent> = stateDataManager.getPlayerEvents()
}

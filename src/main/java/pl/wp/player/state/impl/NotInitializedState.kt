/*
 * Implements the player state that exists before any clip has been set up. Playback, seeking,
 * midroll, replay, ad skip and full-screen toggling throw a WPPlayerException. View attachment,
 * control panel visibility and quality switching act on the shared StateDataManager and keep this
 * state. Each transition builds a new state object around that same manager, so all player data
 * lives in the manager. init hands off to InitializingState, and onError either starts the next
 * clip through InitializingState or reports the failure and stays here.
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
 * State with no data set,  [WPPlayerState.init] must be called to get into the next state - [InitializingState]
 */
internal class NotInitializedState(
        private val stateDataManager: StateDataManager
) : WPPlayerState {

    /**
     * Hands the call to a fresh InitializingState; the caller gets whatever that state's init
     * returns.
     */
    override fun init(clipResourcesObservable: Observable<ClipResources>): WPPlayerState {
        return InitializingState(stateDataManager).init(clipResourcesObservable)
    }

    override fun play(): WPPlayerState {
        throw WPPlayerException("WPPlayer haven't been initialized yet.")
    }

    override fun pause(): WPPlayerState {
        throw WPPlayerException("WPPlayer haven't been initialized yet.")
    }

    override fun playMidroll(midrollClipResources: ClipResources): WPPlayerState {
        throw WPPlayerException("WPPlayer haven't been initialized yet.")
    }

    override fun finishPlaying(): WPPlayerState {
        throw WPPlayerException("Can't finish playing, player haven't been initialized yet.")
    }

    override fun seekTo(milliseconds: Long): WPPlayerState {
        throw WPPlayerException("Can't seek to if WPPlayer hasn't been initialized.")
    }

    override fun onVisible(): WPPlayerState = this

    /**
     * Quality can be switched before init: the manager takes the change and the state stays
     * unchanged.
     */
    override fun switchQuality(): WPPlayerState {
        stateDataManager.switchVideoQuality()
        return this
    }

    override fun onInvisible(): WPPlayerState = this

    override fun onViewCreated(mediaPlayerView: MediaPlayerView,
                               controlPanelPresenter: ControlPanelPresenter,
                               ima3Player: Ima3Player,
                               mediaPlayerViewListeners: MediaPlayerView.Listeners,
                               controlPanelPresenterListener: ControlPanelPresenter.Listener,
                               fullScreenCallBack: WPPlayer.FullScreenCallBack?): WPPlayerState {
        // Unlike PausedState and PlayingState, which throw on onViewCreated, this state accepts
        // the views and listeners and passes them to the manager.
        stateDataManager.attachViews(mediaPlayerView,
                controlPanelPresenter,
                ima3Player,
                mediaPlayerViewListeners,
                controlPanelPresenterListener)
        stateDataManager.setFullScreenCallback(fullScreenCallBack)
        return this
    }

    override fun onDestroyView(): WPPlayerState {
        stateDataManager.detachViews()
        // After the views are detached, the callback is reset to the NULL instance rather than a
        // null reference.
        stateDataManager.setFullScreenCallback(WPPlayer.FullScreenCallBack.NULL)
        return this
    }

    override fun onDestroy() {
        stateDataManager.onDestroy()
    }

    /**
     * PausedState and PlayingState forward their errors here as well. The IMA player is destroyed
     * before the manager is asked whether more clips remain to be played.
     */
    override fun onError(e: WPPlayerException): WPPlayerState {
        Log.error(e)
        stateDataManager.destroySingleImaPlayer()
        return if (stateDataManager.hasMoreToPlay()) {
            // The current clip resources are wrapped in a one-item Observable, passed to initNext,
            // and then played. The !! throws if getClipResources returns null while hasMoreToPlay
            // is true.
            val observable = Observable.just(stateDataManager.getClipResources()!!)
            InitializingState(stateDataManager).initNext(observable).play()
        } else {
            // With nothing left to play, the finished event is emitted before the error event, and
            // then the error text is shown.
            stateDataManager.emitPlayingAllFinished()
            stateDataManager.emitPlayerError()
            stateDataManager.updateErrorText(e)
            return this
        }
    }

    override fun replayVideo(): WPPlayerState {
        throw WPPlayerException("Can't replay video, because WPPlayer hasn't been initialized yet.")
    }

    override fun changeFullScreenState(): WPPlayerState {
        throw WPPlayerException("Can't set full screen on not initialized player.")
    }

    /**
     * Full-screen status can be read here even though changeFullScreenState throws.
     */
    override fun isInFullScreen(): Boolean {
        return stateDataManager.isInFullScreen()
    }

    override fun onAdSkipped(): WPPlayerState {
        throw WPPlayerException("Can't skip ad when player is not initialized.")
    }

    override fun onClickThrough(): WPPlayerState = this

    override fun hideControlPanel(): WPPlayerState {
        stateDataManager.hideControlPanel()
        return this
    }

    override fun showControlPanel(): WPPlayerState {
        stateDataManager.showControlPanel()
        return this
    }

    override fun getPlayerEvents(): Observable<PlayerEvent> {
        return stateDataManager.getPlayerEvents()
    }
}

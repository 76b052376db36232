/*
 * Implements the player state that loads clip resources and prepares a video source, then hands
 * control to a playing or paused state. init or initNext subscribes to a clip-resources
 * observable. Each emission stores the resources, picks the next clip, and fills in the cover,
 * title and description. It then either starts the video source, if play was requested, or
 * switches to the not-started state. Calls made while loading only record intent in willPlay and
 * seekToValue, which finishClipInitializing applies to the new state. Both subscriptions are
 * disposed before being replaced, so only the latest request can deliver a result.
 */
package pl.wp.player.state.impl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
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
 * Player state while clip resources and the video source are being initialized.
 */
internal class InitializingState(private val stateDataManager: StateDataManager): WPPlayerState {
    /**
     * Disposed on a new clip, on view destruction and before each re-init, so a stale source
     * result cannot change state.
     */
    private var setSourceSubscription: Disposable? = null
    private var newClipResourcesSubscription: Disposable? = null

    /**
     * Play intent held until the source is ready: set by play and onVisible, cleared by pause and
     * onInvisible.
     */
    private var willPlay = false
    /**
     * Start position in milliseconds, applied once the source is ready; captured on quality switch
     * and view destruction so playback resumes at the same point.
     */
    private var seekToValue: Long = 0

    override fun init(clipResourcesObservable: Observable<ClipResources>): WPPlayerState {
        stateDataManager.emitPlayerInitializingStarted()
        return initNext(clipResourcesObservable)
    }

    /**
     * Loads another clip without the player-level start event. The old source subscription is
     * dropped and the saved clip info removed first, so setSourceIfClipIsPresent does nothing
     * until new resources arrive.
     */
    fun initNext(clipResourcesObservable: Observable<ClipResources>): InitializingState {
        stateDataManager.emitClipInitializingStarted()
        setSourceSubscription?.dispose()
        stateDataManager.removeSavedClipInformation()
        handleNewClipResourcesSubscription(clipResourcesObservable)
        return this
    }

    private fun handleNewClipResourcesSubscription(clipResourcesObservable: Observable<ClipResources>) {
        newClipResourcesSubscription?.dispose()
        newClipResourcesSubscription = makeNewClipResourcesSubscription(clipResourcesObservable)
    }

    /**
     * Errors are not handled here; they are passed to stateDataManager.onError, which may route
     * them back to onError below.
     */
    private fun makeNewClipResourcesSubscription(clipResourcesObservable: Observable<ClipResources>): Disposable {
        return clipResourcesObservable.subscribe(
                { onNewClipResources(it) },
                { stateDataManager.onError(WPPlayerException.from(it)) }
        )
    }

    private fun onNewClipResources(clipResources: ClipResources) {
        stateDataManager.emitClipInitializingFinished()
        stateDataManager.setClipResources(clipResources)
        stateDataManager.emitNewVideoResources()

        // When no clip remains, only the all-finished event is emitted and this state is kept.
        if (stateDataManager.hasMoreToPlay()) {
            stateDataManager.chooseNextClip()
            stateDataManager.setCover()
            stateDataManager.setTitle()
            stateDataManager.setDescriptionData()

            // Without play intent the source is not loaded, and the player waits in the
            // not-started state.
            if (willPlay) {
                initVideoSource()
            } else {
                stateDataManager.switchToNotStarted()
            }
        } else {
            stateDataManager.emitPlayingAllFinished()
        }
    }

    override fun switchQuality(): WPPlayerState {
        stateDataManager.switchVideoQuality()
        // The current time is read after switching quality, so the reloaded source resumes where
        // it was.
        seekToValue = stateDataManager.getCurrentTime()
        stateDataManager.setCover()
        setSourceIfClipIsPresent()

        return this
    }

    override fun play(): WPPlayerState {
        willPlay = true
        setSourceIfClipIsPresent()
        return this
    }

    override fun playMidroll(midrollClipResources: ClipResources): WPPlayerState {
        Log.info("Ignoring midroll: $midrollClipResources")
        return this
    }

    override fun pause(): WPPlayerState {
        willPlay = false
        return this
    }

    override fun finishPlaying(): WPPlayerState {
        throw WPPlayerException("Can't finish playing, player hasn't been initialized yet.")
    }

    override fun seekTo(milliseconds: Long): WPPlayerState {
        seekToValue = milliseconds
        return this
    }

    /**
     * The flag is consumed before play(), which records intent and starts the source only if clip
     * info is already present.
     */
    override fun onVisible(): WPPlayerState = if (stateDataManager.isAutoPlayEnabled()) {
        stateDataManager.consumeAutoPlayFlag()
        play()
    } else {
        this
    }

    override fun onInvisible(): WPPlayerState {
        willPlay = false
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
        stateDataManager.attachViews(
                mediaPlayerView, controlPanelPresenter, ima3Player, mediaPlayerViewListeners, controlPanelPresenterListener
        )
        stateDataManager.setFullScreenCallback(fullScreenCallBack)

        // Views can arrive after the resources; in that case the source starts here rather than in
        // onNewClipResources.
        setSourceIfClipIsPresent()
        return this
    }

    override fun onDestroyView(): WPPlayerState {
        // The position is saved before the views detach, so a later finishClipInitializing seeks
        // back to it.
        seekToValue = stateDataManager.getCurrentTime()
        setSourceSubscription?.dispose()
        stateDataManager.detachViews()
        stateDataManager.setFullScreenCallback(WPPlayer.FullScreenCallBack.NULL)

        return this
    }

    override fun onDestroy() {
        newClipResourcesSubscription?.dispose()
        stateDataManager.onDestroy()
    }

    override fun onError(e: WPPlayerException): WPPlayerState {
        Log.warning("Clip initialization failed", e)
        stateDataManager.destroySingleImaPlayer()

        // With more clips left, the stored resources are replayed through initNext to try the next
        // one. Otherwise the error is emitted and the player falls back to NotInitializedState.
        return if (stateDataManager.hasMoreToPlay()) {
            val observable = Observable.just(stateDataManager.getClipResources()!!)
            initNext(observable)
        } else {
            stateDataManager.emitPlayingAllFinished()
            stateDataManager.emitPlayerError()
            stateDataManager.updateErrorText(e)
            NotInitializedState(stateDataManager)
        }
    }

    override fun replayVideo(): WPPlayerState {
        return play()
    }

    override fun onAdSkipped(): WPPlayerState {
        throw WPPlayerException("Can't skip ad when player is not initialized.")
    }

    private fun setSourceIfClipIsPresent() {
        if (stateDataManager.wasClipInfoRetrieved()) {
            initVideoSource()
        }
    }

    private fun initVideoSource() {
        setSourceSubscription?.dispose()
        // On success the emitted duration becomes the next state, which is installed via
        // changeStateTo.
        setSourceSubscription = stateDataManager.initVideoSource().subscribe(
                { finishClipInitializing(it).let { stateDataManager.changeStateTo(it) } },
                { stateDataManager.onError(WPPlayerException.from(it)) }
        )
    }

    /**
     * Returns this if clip info was cleared in the meantime. Example: seekTo(30000), then play(),
     * then the source emits 120000. The control panel is set to 30000 of 120000, and a
     * PlayingState seeks to 30000.
     */
    fun finishClipInitializing(duration: Long): WPPlayerState = if (stateDataManager.wasClipInfoRetrieved()) {
        stateDataManager.initControlPanelView(seekToValue, duration)
        if (willPlay) {
            PlayingState(stateDataManager).play().seekTo(seekToValue)
        } else {
            PausedState(stateDataManager).pause().seekTo(seekToValue)
        }
    } else {
        this
    }

    override fun isInFullScreen(): Boolean = stateDataManager.isInFullScreen()
    override fun hideControlPanel(): WPPlayerState {
        stateDataManager.hideControlPanel()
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
    override fun onClickThrough(): WPPlayerState {
        stateDataManager.onClickThrough()
        return this
    }
    override fun getPlayerEvents(): Observable<PlayerEvent> = stateDataManager.getPlayerEvents()
}

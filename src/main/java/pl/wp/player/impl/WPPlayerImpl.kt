/*
 * Implements the player by delegating every action to a replaceable WPPlayerState: each call swaps
 * `state` for whatever the current state returns. The init methods build an Observable of
 * ClipResources, bound to the configured schedulers. They store it so retries can reuse it, and
 * hand it to the state. View creation builds the media view, control panel presenter, ads player
 * and visibility notifier from providers and passes them to the state. ExoMediaException errors
 * trigger an automatic retry at most once per 10 seconds. Event callbacks are delegated to a
 * dispatcher fed by the constructor's initial state only.
 */
package pl.wp.player.impl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import pl.wp.player.ClipResourcesBuilder
import pl.wp.player.ExoMediaException
import pl.wp.player.MidrollMetadata
import pl.wp.player.PlayerEventsDispatcher
import pl.wp.player.WPPlayer
import pl.wp.player.WPPlayerException
import pl.wp.player.api.ClipResourcesService
import pl.wp.player.ima3.Ima3Player
import pl.wp.player.logger.Log
import pl.wp.player.model.ClipResources
import pl.wp.player.state.StateDataManager
import pl.wp.player.state.WPPlayerState
import pl.wp.player.view.WPPlayerView
import pl.wp.player.view.controlpanel.ControlPanelPresenter
import pl.wp.player.view.controlpanel.UserAction
import pl.wp.player.view.mediaplayer.MediaPlayerView
import pl.wp.player.view.visibilitynotifier.VisibilityNotifier

class WPPlayerImpl(
    private val providers: WPPlayerProviders,
    private val schedulersWrapper: SchedulersWrapper,
    state: WPPlayerState,
    private val stateDataManager: StateDataManager,
    private val clipResourcesService: ClipResourcesService,

) :
    WPPlayer,
    ControlPanelPresenter.Listener,
    VisibilityNotifier.Listener,
    MediaPlayerView.Listeners,
    WPPlayer.OnErrorCallback,
    WPPlayerState.StateKeeper,
    PlayerEventsDispatcher by PlayerEventsDispatcherImpl(state.getPlayerEvents()) {

    /**
     * Example: last retry at 5_000 ms, error at 12_000 gives 7_000 < 10_000, so no auto-retry; an
     * error at 15_000 gives exactly 10_000 and retries.
     */
    private val AUTO_RETRY_MIN_DELAY_MS = 10_000

    /**
     * Successor states returned by state methods are written back here, and changeStateTo lets a
     * state set it directly.
     */
    private var state: WPPlayerState = state

    /**
     * NULL until onViewCreated and again after onDestroyView, so lifecycle forwarding needs no
     * null checks.
     */
    private var visibilityNotifier: VisibilityNotifier = VisibilityNotifier.NULL

    /**
     * Null before any init; retry() then only updates lastRetryTime.
     */
    private var clipResourcesObservable: Observable<ClipResources>? = null

    /**
     * Set by changeFullScreenState so the next onScreenLifecyclePause clears it instead of
     * reporting the player invisible.
     */
    private var isChangingFullScreenState: Boolean = false

    /**
     * Applied to each new presenter in setUpControlPanel and makes repeated show/hide calls
     * no-ops.
     */
    private var hasControlPanel: Boolean = true

    /**
     * Virtual-clock milliseconds of the last retry; 0 means none has happened yet.
     */
    private var lastRetryTime: Long = 0


    /**
     * Builds the resources locally without a service call, then follows the initWithClipResources
     * path.
     */
    override fun initWithUrl(url: String, adsApiParamsOverrides: Map<String, Any>?) {
        ClipResourcesBuilder.fromUrl(url).let { initWithClipResources(it, adsApiParamsOverrides) }
    }

    override fun initWithWpTvId(id: String, adsApiParamsOverrides: Map<String, Any>?) {
        // The request runs on subscribeOnScheduler, delivers on observeOnScheduler and reaches
        // init unsubscribed, leaving subscription to the state.
        clipResourcesService.callForClipResourcesWithId(id)    // VOD
            .subscribeOn(schedulersWrapper.subscribeOnScheduler)
            .observeOn(schedulersWrapper.observeOnScheduler)
            .let { init(adsApiParamsOverrides, it) }
    }

    override fun initWithLiveStream(id: String, adsApiParamsOverrides: Map<String, Any>?) {
        // Same scheduler setup as initWithWpTvId.
        clipResourcesService.callForLiveStreamResourcesWithId(id)  // Live stream
            .subscribeOn(schedulersWrapper.subscribeOnScheduler)
            .observeOn(schedulersWrapper.observeOnScheduler)
            .let { init(adsApiParamsOverrides, it) }

    }


    override fun initWithLiveStreamJson(url: String, adsApiParamsOverrides: Map<String, Any>?) {
        clipResourcesService.callForLiveStreamResourcesWithUrl(url)
            .subscribeOn(schedulersWrapper.subscribeOnScheduler)
            .observeOn(schedulersWrapper.observeOnScheduler)
            .let { init(adsApiParamsOverrides, it) }
    }

    override fun initWithAdsOnly(adsApiParamsOverrides: Map<String, Any>?) {
        // Same scheduler setup as initWithWpTvId.
        clipResourcesService.callForAdsOnly()    // Just ads
            .subscribeOn(schedulersWrapper.subscribeOnScheduler)
            .observeOn(schedulersWrapper.observeOnScheduler)
            .let { init(adsApiParamsOverrides, it) }
    }


    override fun initWithClipResources(clipResources: ClipResources, adsApiParamsOverrides: Map<String, Any>?) {

        // Wraps ready resources in a one-item observable so every init path hands the state the
        // same type.
        Observable.just(clipResources)
            .let { init(adsApiParamsOverrides, it) }

    }

    /**
     * Adds [adsApiParamsOverrides] to the subsequent request and calls [WPPlayerState.init] on
     * [state]
     *
     * @param adsApiParamsOverrides Map of PARAM_NAME:PARAM_VALUE to be overridden in the
     * next request
     * @param clipResourcesObservable Observable that emits [ClipResources] needed in the next
     * request
     */
    private fun init(adsApiParamsOverrides: Map<String, Any>?, clipResourcesObservable: Observable<ClipResources>) {
        clipResourcesService.addAdsApiParamsOverrides(adsApiParamsOverrides)
        // Stored before the state transition so a later retry can re-init from the same source.
        this.clipResourcesObservable = clipResourcesObservable
        state = state.init(clipResourcesObservable)
    }


    override fun play() {
        state = state.play()
    }

    override fun pause() {
        state = state.pause()
    }

    override fun onVideoSeekTo(miliseconds: Long) {
        state = state.seekTo(miliseconds)
    }

    override fun getClipResourcesObs(): Observable<ClipResources>? {
        return this.clipResourcesObservable
    }

    override fun onSwitchQuality() {
        state = state.switchQuality()
    }

    override fun retry() {
        // Even when no observable exists yet, the timestamp still blocks auto-retry for the next
        // 10 seconds.
        lastRetryTime = schedulersWrapper.getCurrentTime()
        clipResourcesObservable?.let { retryWith(it) }
    }

    internal fun retryWith(clipResourcesObservable: Observable<ClipResources>) {
        lastRetryTime = schedulersWrapper.getCurrentTime()
        // Plays the freshly initialised state at once, so a retry resumes playback without a
        // separate play call.
        state = state.init(clipResourcesObservable).play()
    }


    override fun playMidroll(midrollMetadata: MidrollMetadata) {
        // Null when the state data manager has no clip resources yet.
        midrollMetadata.mainClip = stateDataManager.getClipResources()?.mainVideo

        // Unlike the init paths, this request is subscribed here: success moves the state into the
        // midroll, failure is only logged and leaves the state unchanged.
        clipResourcesService.callForMidroll(midrollMetadata)
            .subscribeOn(schedulersWrapper.subscribeOnScheduler)
            .observeOn(schedulersWrapper.observeOnScheduler)
            .subscribe(
                { state = state.playMidroll(it) },
                { Log.error(WPPlayerException("Cannot play midroll", it)) }
            )
    }


    override fun onMediaFinished() {
        state = state.finishPlaying()
    }

    override fun onNewUserActions(userActions: Observable<UserAction>): Disposable {
        // Each action calls the same public method an API caller would, so UI and programmatic
        // control share one path; the returned Disposable stops the routing.
        return userActions.subscribe {
            when (it) {
                is UserAction.Play -> play()
                is UserAction.Pause -> pause()
                is UserAction.Skip -> onAdSkipped()
                is UserAction.Seek -> onVideoSeekTo(it.miliseconds)
                is UserAction.SwitchQuality -> onSwitchQuality()
                is UserAction.ChangeFullScreenState -> onFullScreenStateChange()
                is UserAction.ClickThrough -> onClickThrough()
                is UserAction.Retry -> retry()
            }.let { } // forces an exhaustive when
        }
    }

    fun onFullScreenStateChange() {
        changeFullScreenState()
    }

    override fun changeFullScreenState() {
        // Raised before the transition, so the screen pause that may accompany the switch is not
        // treated as the player going invisible.
        isChangingFullScreenState = true
        state = state.changeFullScreenState()
    }


    override fun onAdSkipped() {
        state = state.onAdSkipped()
    }

    override fun onClickThrough() {
        state = state.onClickThrough()
    }

    override fun onViewCreated(wpPlayerView: WPPlayerView?) {
        // Passes a null fullscreen callback.
        onViewCreated(wpPlayerView, null)
    }

    override fun onViewCreated(wpPlayerView: WPPlayerView?, fullScreenCallBack: WPPlayer.FullScreenCallBack?) {
        // visibility
        visibilityNotifier = providers.getVisibilityNotifier(wpPlayerView, this)

        // media
        val mediaPlayerView = providers.getMediaPlayerView(wpPlayerView)
        // control panel
        val controlPanelPresenter = providers.getControlPanelPresenter(wpPlayerView, mediaPlayerView)
        // Applies hasControlPanel to the new presenter before the state receives it.
        setUpControlPanel(controlPanelPresenter)

        // ads
        val ima3Player = providers.getIma3Player(wpPlayerView)

        // The player itself fills both callback arguments.
        state = state.onViewCreated(
            mediaPlayerView,
            controlPanelPresenter,
            ima3Player,
            this,
            this,
            fullScreenCallBack
        )
    }

    private fun setUpControlPanel(controlPanelPresenter: ControlPanelPresenter) {
        if (hasControlPanel) {
            controlPanelPresenter.showControlPanel()
        } else {
            controlPanelPresenter.hideControlPanel()
        }
    }

    override fun onScreenLifecycleResume() {
        visibilityNotifier.onScreenLifecycleResume()
    }

    override fun onScreenLifecyclePause() {
        visibilityNotifier.onScreenLifecyclePause()
        // Only the first pause after changeFullScreenState is absorbed; every other pause calls
        // onChangeToInvisible.
        if (isChangingFullScreenState) {
            isChangingFullScreenState = false
        } else {
            onChangeToInvisible()
        }
    }

    override fun onDestroyView() {
        // Replaced by NULL afterwards, so resume or pause calls after view destruction reach no
        // notifier.
        visibilityNotifier.onDestroyView()
        visibilityNotifier = VisibilityNotifier.NULL
        state = state.onDestroyView()
    }

    override fun onDestroy() {
        // States return no next state from onDestroy, so the current state is kept after destroy.
        state.onDestroy()
    }

    override fun isInFullScreen(): Boolean {
        return state.isInFullScreen()
    }

    override fun onChangeToVisible() {
        state = state.onVisible()
    }

    override fun onChangeToInvisible() {
        state = state.onInvisible()
    }

    override fun onError(e: WPPlayerException) {
        // Example: an ExoMediaException 3 s after a retry goes to state.onError; one 12 s after
        // retries instead. Non-Exo errors always go to the state.
        if (e is ExoMediaException && !wasRetryingRecently()) retry() else
            state = state.onError(e)
    }

    /**
     * Uses the virtual time provider, so the 10-second window follows the scheduler's clock.
     */
    private fun wasRetryingRecently() = schedulersWrapper.getCurrentTime() - lastRetryTime < AUTO_RETRY_MIN_DELAY_MS

    override fun hideControlPanel() {
        // The state is notified only when visibility actually flips from shown to hidden.
        if (hasControlPanel) {
            hasControlPanel = false
            state = state.hideControlPanel()
        }
    }

    override fun showControlPanel() {
        // Mirrors hideControlPanel: only a hidden-to-shown flip reaches the state.
        if (!hasControlPanel) {
            hasControlPanel = true
            state = state.showControlPanel()
        }
    }

    /**
     * Lets a state move the player to another state outside the return-value transitions.
     */
    override fun changeStateTo(nextState: WPPlayerState) {
        state = nextState
    }


}

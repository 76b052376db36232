/*
 * Holds the player's mutable settings (video quality, player settings, full-screen state) and
 * links a MediaPlayerViewManager to an optional ControlPanelPresenter, while clip metadata and
 * tracking come from the delegated ClipResourceManagerImpl. Every player event is built from a
 * snapshot of the media player and the current clip resources and pushed into one PublishSubject.
 * That subject is wired to tracking at construction and feeds both public subscribers and the
 * presenter's state stream. attachViews opens the view-bound subscriptions and detachViews clears
 * them. setStateKeeper must run before changeStateTo.
 */
package pl.wp.player.state

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.io.IOException
import pl.wp.player.ClipNotFoundException
import pl.wp.player.PlayerEvent
import pl.wp.player.PlayerEventType
import pl.wp.player.WPPlayer
import pl.wp.player.WPPlayerException
import pl.wp.player.api.ads.impl.wptv.AdditionalAdData
import pl.wp.player.fullscreen.FullScreenState
import pl.wp.player.ima3.Ima3Player
import pl.wp.player.impl.WPPlayerSettings
import pl.wp.player.model.ClipEvent
import pl.wp.player.model.ClipResourceManager
import pl.wp.player.model.ClipResourceManagerImpl
import pl.wp.player.quality.VideoQuality
import pl.wp.player.statistic.heartBeatClock
import pl.wp.player.statistic.playerStates
import pl.wp.player.statistic.PlayerState
import pl.wp.player.statistic.TrackingEventService
import pl.wp.player.statistic.trackWith
import pl.wp.player.view.BrowserService
import pl.wp.player.view.controlpanel.ControlPanelInitialData
import pl.wp.player.view.controlpanel.ControlPanelPresenter
import pl.wp.player.view.controlpanel.ErrorType
import pl.wp.player.view.mediaplayer.MediaPlayerView

/**
 * ClipResourceManager calls such as getClipResources, trackEvent and getMainVideoTitle are
 * delegated to a ClipResourceManagerImpl built from the tracking and browser services.
 */
@Suppress("TooManyFunctions")
class StateDataManager(
    private var videoQuality: VideoQuality,
    private var wpPlayerSettings: WPPlayerSettings,
    private var fullScreenState: FullScreenState,
    trackingEventService: TrackingEventService,
    browserService: BrowserService,
    serviceName: String
) : ClipResourceManager by ClipResourceManagerImpl(
    trackingEventService,
    browserService

) {
    /**
     * Null until attachViews and again after detachViews, so every presenter call below goes
     * through ?. and does nothing while no views are attached.
     */
    private var controlPanelPresenter: ControlPanelPresenter? = null
    /**
     * Kept so that changeFullScreenState can pass it to FullScreenState.switchState.
     */
    private var fullScreenCallback: WPPlayer.FullScreenCallBack? = null
    private var onErrorCallback: WPPlayer.OnErrorCallback? = null
    /**
     * lateinit: calling changeStateTo before setStateKeeper throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var stateKeeper: WPPlayerState.StateKeeper

    private val mediaPlayerViewManager: MediaPlayerViewManager = MediaPlayerViewManager()

    /**
     * The new quality is stored even with no presenter attached; attachViews pushes it to the HD
     * button later.
     */
    fun switchVideoQuality() {
        videoQuality = videoQuality.switchQuality()
        controlPanelPresenter?.setCorrectHdButton(videoQuality)
    }

    /**
     * The settings are reassigned before the event is emitted.
     */
    fun consumeAutoPlayFlag() {
        wpPlayerSettings = wpPlayerSettings.consumeAutoPlayFlag()
        emitPlayerEvent(
            PlayerEventType.STARTED_WITH_AUTO_PLAY
        )
    }

    /**
     * Holds only the subscriptions tied to attached views; clear() in detachViews disposes them
     * but leaves the container usable for the next attachViews.
     */
    private val viewsSubscription = CompositeDisposable()

    /**
     * As a PublishSubject it does not replay, so a subscriber sees only events emitted after it
     * subscribes.
     */
    private val playerEvents: PublishSubject<PlayerEvent> = PublishSubject.create()

    private val playerStates: Observable<PlayerState> = playerEvents.playerStates

    /**
     * Must stay below the playerEvents declaration, because Kotlin runs initializers in
     * declaration order and the subject would otherwise not exist yet.
     */
    init {
        playerEvents.trackWith(trackingEventService, serviceName)
    }

    /**
     * The quality button is synced on every attach, and each subscription opened here is saved, so
     * all of them end together in detachViews.
     */
    fun attachViews(
        mediaPlayerView: MediaPlayerView,
        controlPanelPresenter: ControlPanelPresenter,
        ima3Player: Ima3Player,
        mediaPlayerViewListeners: MediaPlayerView.Listeners,
        controlPanelPresenterListener: ControlPanelPresenter.Listener
    ) {
        mediaPlayerViewManager.attachViews(mediaPlayerView, ima3Player, mediaPlayerViewListeners)
        controlPanelPresenter.setCorrectHdButton(videoQuality)
        controlPanelPresenterListener
            .onNewUserActions(controlPanelPresenter.getUserActions())
            .save()
        this.controlPanelPresenter = controlPanelPresenter
        subscribeToClipEvents()
        makeHeartBeatSubscription()
        controlPanelPresenter
            .onNewPlayerStates(playerStates)
            .save()
    }

    /**
     * Subscriptions are cleared first, so no heartbeat or state update reaches the presenter after
     * it is detached and dropped.
     */
    fun detachViews() {
        viewsSubscription.clear()
        controlPanelPresenter?.detachFromWpPlayerView()
        mediaPlayerViewManager.detachViews()
        controlPanelPresenter = null
    }

    /**
     * Only emits the destroy event; it neither completes the subject nor clears subscriptions.
     */
    fun onDestroy() {
        emitPlayerEvent(PlayerEventType.PLAYER_DESTROY)
    }

    /**
     * Returns the Boolean from CompositeDisposable.add.
     */
    private fun Disposable.save() = viewsSubscription.add(this)

    /**
     * Clip events from the media player are handed to the delegated trackEvent.
     */
    private fun subscribeToClipEvents() {
        mediaPlayerViewManager
            .getEvents()
            .subscribe { trackEvent(it) }
            .save()
    }

    /**
     * The current-time stream is reduced by heartBeatClock, and each of its emissions produces one
     * PLAYING_HEART_BEAT event with a fresh snapshot.
     */
    private fun makeHeartBeatSubscription() {
        mediaPlayerViewManager
            .getCurrentTimeObservable()
            .heartBeatClock()
            .subscribe {
                emitPlayerEvent(
                    PlayerEventType.PLAYING_HEART_BEAT
                )
            }
            .save()
    }

    fun isAutoPlayEnabled(): Boolean {
        return wpPlayerSettings.autoPlay
    }

    /**
     * Does nothing when no views are attached.
     */
    fun initControlPanelView(seekToValue: Long, duration: Long) {
        controlPanelPresenter?.initWithClipData(
            generateControlPanelInitialData(seekToValue, duration)
        )
    }

    /**
     * Combines the main video's metadata with the caller's start position and duration and the
     * current full-screen state.
     */
    private fun generateControlPanelInitialData(seekToValue: Long, duration: Long): ControlPanelInitialData {
        return ControlPanelInitialData(
            getMainVideoTitle(),
            getMainVideoDescription(),
            getMainVideoMinimalAge(),
            seekToValue,
            duration,
            fullScreenState,
            isMainVideoLiveStream()
        )
    }

    fun getCurrentTime(): Long {
        return mediaPlayerViewManager.getCurrentTime()
    }

    fun switchControlPanelViewToFinishedState() {
        controlPanelPresenter?.switchToFinishedState(getClipLayoutInitData())
    }

    /**
     * The panel is switched and playback started before the event is emitted, so the event's
     * snapshot reflects the started player.
     */
    fun play() {
        controlPanelPresenter?.switchToPlayingView(getClipLayoutInitData())
        mediaPlayerViewManager.play()
        emitPlayerEvent(PlayerEventType.PLAYING_STARTED)
    }

    /**
     * Updates the view and pauses without emitting an event; pause() is the variant that also
     * emits PLAYING_PAUSED.
     */
    fun switchToNotStarted() {
        controlPanelPresenter?.switchToPausedView(getClipLayoutInitData())
        mediaPlayerViewManager.pause()
    }

    fun pause() {
        switchToNotStarted()
        emitPlayerEvent(
            PlayerEventType.PLAYING_PAUSED
        )
    }

    /**
     * The player event is emitted before ClipEvent.Skip is tracked.
     */
    fun onAdSkipped() {
        emitPlayerEvent(
            PlayerEventType.PLAYING_SKIPPED
        )
        trackEvent(ClipEvent.Skip)
    }

    fun emitPlayingFinished() {
        emitPlayerEvent(
            PlayerEventType.PLAYING_FINISHED
        )
    }

    fun emitPlayingAllFinished() {
        emitPlayerEvent(PlayerEventType.PLAYING_ALL_FINISHED)
    }

    fun emitClipInitializingFinished() {
        emitPlayerEvent(PlayerEventType.CLIP_INITIALIZING_FINISHED)
    }

    fun emitPlayerInitializingStarted() {
        emitPlayerEvent(PlayerEventType.PLAYER_INITIALIZING_STARTED)
    }

    fun emitClipInitializingStarted() {
        emitPlayerEvent(PlayerEventType.CLIP_INITIALIZING_STARTED)
    }

    fun emitNewVideoResources() {
        emitPlayerEvent(PlayerEventType.NEW_VIDEO_RESOURCES)
    }

    fun emitVideoSourceInitializingStarted() {
        emitPlayerEvent(PlayerEventType.VIDEO_SOURCE_INITIALIZING_STARTED)
    }

    fun emitVideoSourceInitializingFinished() {
        emitPlayerEvent(PlayerEventType.VIDEO_SOURCE_INITIALIZING_FINISHED)
    }

    fun emitPlayerError() {
        emitPlayerEvent(PlayerEventType.PLAYER_ERROR)
    }

    /**
     * getClipResources() is read once per field, so a change between reads would mix values. With
     * no clip resources, isAd and isIma3 fall back to false and every media field is null; for
     * example, an event before the first clip loads has isAd=false and adCount=null.
     */
    private fun emitPlayerEvent(type: PlayerEventType) {
        val url: String? = mediaPlayerViewManager.getUrl()
        val currentTime = getCurrentTime()
        val clipDuration: Long = mediaPlayerViewManager.getClipDuration()
        val qualityString: String = videoQuality.toString()
        val isAd: Boolean = getClipResources()?.isCurrentClipAd ?: false
        val isIma3: Boolean = getClipResources()?.isCurrentClipIma3 ?: false
        val adCount: Int? = getClipResources()?.adCount
        val adData: AdditionalAdData? = getClipResources()?.currentClipAdditionalAdData
        val mediaPlayerSource: String? = getClipResources()?.getMediaPlayerSource()
        val mediaOwner: String? = getClipResources()?.getMediaOwner()
        val mediaAdRequest: Int? = getClipResources()?.getMediaAdRequest()
        val mediaAdForm: String? = getClipResources()?.getMediaAdForm()
        val mediaId: Int? = getClipResources()?.getMediaId()
        val mediaAdBlockSegmentCount: Int? = getClipResources()?.getMediaAdBlockSegmentCount()
        val mediaStreamType: String? = getClipResources()?.getMediaStreamType()
        val bufferPercentage: Int = mediaPlayerViewManager.getBufferPercentage()
        playerEvents.onNext(
            PlayerEvent(
                type,
                isAd,
                isIma3,
                url,
                adCount,
                adData,
                currentTime,
                clipDuration,
                qualityString,
                mediaPlayerSource,
                mediaOwner,
                mediaAdRequest,
                mediaAdForm,
                mediaId,
                mediaAdBlockSegmentCount,
                mediaStreamType,
                bufferPercentage
            )
        )
    }

    fun seekTo(milliseconds: Long) {
        mediaPlayerViewManager.seekTo(milliseconds)
    }

    fun setCover() {
        controlPanelPresenter?.setCover(getClipCover())
    }

    fun setTitle() {
        controlPanelPresenter?.setTitle(getMainVideoTitle())
    }

    fun setDescriptionData() {
        controlPanelPresenter?.setDescriptionData(
            getMainVideoMinimalAge(),
            getMainVideoTitle(),
            getMainVideoDescription()
        )
    }

    /**
     * The !! runs when this method is called, not on subscribe, so calling it without clip
     * resources throws NullPointerException. The finished event fires on completion or error but
     * not when the subscription is disposed early.
     */
    fun initVideoSource(): Observable<Long> {
        return mediaPlayerViewManager.setSource(getClipResources()!!, videoQuality)
            .doOnSubscribe { emitVideoSourceInitializingStarted() }
            .doOnTerminate { emitVideoSourceInitializingFinished() }
    }

    /**
     * The full-screen state is re-derived from the callback, so swapping callbacks can change the
     * state.
     */
    fun setFullScreenCallback(fullScreenCallback: WPPlayer.FullScreenCallBack?) {
        this.fullScreenCallback = fullScreenCallback
        fullScreenState = FullScreenState.forCallback(fullScreenCallback)
    }

    /**
     * The new state is stored even when no presenter is attached to show it.
     */
    fun changeFullScreenState() {
        fullScreenState = fullScreenState.switchState(fullScreenCallback)
        controlPanelPresenter?.setFullScreenState(fullScreenState)
    }

    fun isInFullScreen(): Boolean = FullScreenState.ON == fullScreenState

    fun destroySingleImaPlayer() {
        mediaPlayerViewManager.destroySingleImaPlayer()
    }

    fun hideControlPanel() {
        controlPanelPresenter?.hideControlPanel()
    }

    fun showControlPanel() {
        controlPanelPresenter?.showControlPanel()
    }

    fun getPlayerEvents(): Observable<PlayerEvent> = playerEvents

    fun setOnErrorCallback(onErrorCallback: WPPlayer.OnErrorCallback) {
        this.onErrorCallback = onErrorCallback
    }

    /**
     * Silently ignored until setOnErrorCallback has been called.
     */
    fun onError(throwable: WPPlayerException) {
        onErrorCallback?.onError(throwable)
    }

    /**
     * Only the cause is inspected. Any IOException subtype, such as a socket timeout, gives
     * CONNECTION_ERROR, and a null or unmatched cause gives CODEC_ERROR. The retry button is shown
     * only when the chosen type is retrievable.
     */
    fun updateErrorText(error: WPPlayerException) {
        val cause = error.cause
        val type: ErrorType = when (cause) {
            is IOException -> ErrorType.CONNECTION_ERROR
            is ClipNotFoundException -> ErrorType.CLIP_NOT_FOUND
            else -> ErrorType.CODEC_ERROR
        }
        controlPanelPresenter?.setErrorText(type)
        if (type.retrievable) controlPanelPresenter?.showRetryButton()
    }

    fun changeStateTo(nextState: WPPlayerState) {
        stateKeeper.changeStateTo(nextState)
    }

    fun setStateKeeper(stateKeeper: WPPlayerState.StateKeeper) {
        this.stateKeeper = stateKeeper
    }
}

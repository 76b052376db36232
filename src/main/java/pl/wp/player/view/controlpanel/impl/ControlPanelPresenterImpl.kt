/*
 * Drives the player's control panel by turning playback time, seek bar, click and player-state
 * streams into view calls, and by exposing the user's actions as one outgoing stream. The
 * constructor subscribes to playback time, info button clicks and description clicks, and all
 * three subscriptions live in one CompositeDisposable that detachFromWpPlayerView clears. Layout
 * switching is passed to ControlPanelViewInteractor, panel visibility and auto-hiding to
 * ControlPanelVisibilityManager, and the skip countdown to SkippableAdTimer. The isPlayingAd,
 * seeking and videoDuration fields are shared between these paths. videoDuration stays 0 until
 * initWithClipData sets it, so any time shown before that call has a zero duration.
 */
package pl.wp.player.view.controlpanel.impl

import com.jakewharton.rxbinding2.widget.SeekBarChangeEvent
import com.jakewharton.rxbinding2.widget.SeekBarProgressChangeEvent
import com.jakewharton.rxbinding2.widget.SeekBarStartChangeEvent
import com.jakewharton.rxbinding2.widget.SeekBarStopChangeEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import pl.wp.player.fullscreen.FullScreenState
import pl.wp.player.impl.SchedulersWrapper
import pl.wp.player.quality.VideoQuality
import pl.wp.player.statistic.PlayerState
import pl.wp.player.view.controlpanel.ClipLayoutInitData
import pl.wp.player.view.controlpanel.ControlPanelInitialData
import pl.wp.player.view.controlpanel.ControlPanelPresenter
import pl.wp.player.view.controlpanel.ErrorType
import pl.wp.player.view.controlpanel.MinimalAge
import pl.wp.player.view.controlpanel.UserAction
import java.util.concurrent.TimeUnit

internal class ControlPanelPresenterImpl(
    private val view: ControlPanelView,
    currentVideoTimeObservable: Observable<Long>,
    private val schedulersWrapper: SchedulersWrapper
) : ControlPanelPresenter {

    /**
     * True only for ads that are not IMA3; it decides whether a control panel click toggles the
     * panel or becomes a ClickThrough action.
     */
    private var isPlayingAd: Boolean = false
    /**
     * Set and cleared by seek bar start and stop events; while true, playback time updates are
     * dropped so they do not overwrite the position being dragged.
     */
    private var seeking: Boolean = false
    private var videoDuration: Long = 0
    private val subscriptions: CompositeDisposable = CompositeDisposable()
    private val viewInteractor = ControlPanelViewInteractor(view)
    private val controlPanelVisibilityManager = ControlPanelVisibilityManager(view, schedulersWrapper)
    private val skippableAdTimer: SkippableAdTimer

    /**
     * Runs after the property initializers above, so subscriptions and the helpers already exist;
     * skippableAdTimer is a val with no initializer and must be assigned before this block ends.
     */
    init {
        setUpInfoButton()
        setUpDescription()

        skippableAdTimer = SkippableAdTimer(currentVideoTimeObservable, view, schedulersWrapper)

        // Playback time updates are ignored while the user drags the seek bar
        subscriptions.add(
            currentVideoTimeObservable
                .filter { !seeking }
                .observeOn(schedulersWrapper.observeOnScheduler)
                .subscribe { currentTime ->
                    updateCurrentTime(currentTime = currentTime)
                }
        )
    }

    /**
     * Each subscriber gets its own subscriptions to the view streams, so the doOnNext side effects
     * in the seek and click streams run once per subscriber.
     */
    override fun getUserActions(): Observable<UserAction> {
        return view.userClicks
            .mergeWith(userActionSeekEvents())
            .mergeWith(getClickThroughActions())
    }

    /**
     * Only a stop event yields a Seek action. For example, dragging from 1000 to 5000 sets
     * seeking, previews 5000 on the time label, and on release emits Seek(5000), read from the
     * SeekBar's progress.
     */
    private fun userActionSeekEvents(): Observable<UserAction.Seek> {
        return view.seekBarEvents()
            .doOnNext { seekBarChangeEvent ->
                when (seekBarChangeEvent) {
                    is SeekBarStartChangeEvent -> {
                        seeking = true
                        controlPanelVisibilityManager.seekStarted()
                    }
                    is SeekBarProgressChangeEvent -> {
                        // Previews the dragged position on the time label with the stored
                        // duration, before any seek is actually requested.
                        view.setTime(seekBarChangeEvent.progress().toLong(),
                            videoDuration)
                    }
                    is SeekBarStopChangeEvent -> {
                        seeking = false
                        controlPanelVisibilityManager.seekFinished()
                    }
                }
            }
            .filter { seekBarChangeEvent -> seekBarChangeEvent is SeekBarStopChangeEvent }
            .map { seekBarChangeEvent: SeekBarChangeEvent ->
                UserAction.Seek(seekBarChangeEvent.view().progress.toLong())
            }
    }

    // Outside of ads a click toggles the control panel, during ads it becomes a click-through
    private fun getClickThroughActions(): Observable<UserAction.ClickThrough> {
        // Toggling happens in doOnNext before the filter, so a click outside an ad changes
        // visibility but emits nothing downstream.
        return view.controlPanelClicks()
            .doOnNext {
                if (!isPlayingAd) {
                    controlPanelVisibilityManager.toggleControlPanel()
                }
            }
            .filter { isPlayingAd }
            .map {
                UserAction.ClickThrough()
            }
    }

    override fun switchToPlayingView(clipLayoutInitData: ClipLayoutInitData) {
        // IMA3 ads are excluded, so clicks during an IMA3 ad toggle the panel instead of producing
        // a ClickThrough.
        isPlayingAd = clipLayoutInitData.isAd && !clipLayoutInitData.isIMA3
        viewInteractor.switchToPlayingView(clipLayoutInitData)

        // Content clips turn auto-hiding on, which also hides the panel at once. Non-IMA3 ads
        // start the skip countdown if skippable and turn auto-hiding off. IMA3 ads leave
        // visibility untouched.
        if (!clipLayoutInitData.isAd) {
            controlPanelVisibilityManager.enableAutoHiding()
        } else if (!clipLayoutInitData.isIMA3) {
            if (clipLayoutInitData.isSkippable) {
                skippableAdTimer.startUpdatingSkipTime(clipLayoutInitData.skipOffsetInMillis)
            }
            controlPanelVisibilityManager.disableAutoHiding()
        }
    }

    /**
     * Pausing keeps the panel up by turning auto-hiding off, and it stops the skip countdown for
     * every clip kind.
     */
    override fun switchToPausedView(clipLayoutInitData: ClipLayoutInitData) {
        viewInteractor.switchToPausedView(clipLayoutInitData)
        controlPanelVisibilityManager.disableAutoHiding()
        skippableAdTimer.stopUpdatingSkipTime()
    }

    private fun setUpInfoButton() {
        subscriptions.add(view.infoButtonClicks()
            .subscribe { showDescriptionOnly() })
    }

    private fun setUpDescription() {
        subscriptions.add(view.descriptionLayoutClicks()
            .subscribe { hideDescriptionAndRestoreControlPanel() })
    }

    override fun setCorrectHdButton(videoQuality: VideoQuality) {
        view.setCorrectHdButton(videoQuality)
    }

    override fun setCover(url: String?) {
        view.setCover(url)
    }

    override fun setTitle(title: String?) {
        view.setTitle(title)
    }

    override fun setDescriptionData(age: MinimalAge, title: String?, description: String?) {
        view.setDescriptionData(age, title, description)
    }

    override fun setErrorText(errorType: ErrorType) {
        view.setErrorText(errorType)
    }

    override fun showRetryButton() {
        view.showRetryButton()
    }

    /**
     * The seek bar and the time label get the same value, so the seek bar max, which
     * initWithClipData takes from the duration, must use the same unit as the time stream.
     */
    private fun updateCurrentTime(currentTime: Long) {
        view.setSeekBarProgress(currentTime.toInt())
        view.setTime(currentTime = currentTime, duration = videoDuration)
    }

    /**
     * For live streams, only the duration is stored; the time label and the seek bar are not set
     * up.
     */
    override fun initWithClipData(controlPanelInitialData: ControlPanelInitialData) {
        setFullScreenState(controlPanelInitialData.fullScreenState)
        videoDuration = controlPanelInitialData.duration

        if (controlPanelInitialData.liveStream) {
            view.enableLiveStream()
        } else {
            view.disableLiveStream()
            view.setTime(controlPanelInitialData.currentTime, controlPanelInitialData.duration)
            view.setSeekBarMax(controlPanelInitialData.duration.toInt())
            updateCurrentTime(currentTime = controlPanelInitialData.currentTime)
        }
    }

    /**
     * Uses the paused layout and shows the full duration as the current time; a duration of 60000
     * shows 60000 of 60000.
     */
    override fun switchToFinishedState(clipLayoutInitData: ClipLayoutInitData) {
        viewInteractor.switchToPausedView(clipLayoutInitData)
        view.setTime(videoDuration, videoDuration)
    }

    /**
     * clear() disposes the subscriptions but leaves the container usable. The Disposable returned
     * by onNewPlayerStates is not in this set, so its caller has to dispose it.
     */
    override fun detachFromWpPlayerView() {
        subscriptions.clear()
        controlPanelVisibilityManager.stopAutoHideProgress()
        skippableAdTimer.stopUpdatingSkipTime()
        view.detachFromWpPlayerView()
    }

    private fun showDescriptionOnly() {
        controlPanelVisibilityManager.hideControlPanel()
        view.showDescription()
    }

    private fun hideDescriptionAndRestoreControlPanel() {
        view.hideDescription()
        controlPanelVisibilityManager.showControlPanel()
    }

    override fun setFullScreenState(fullScreenState: FullScreenState) {
        view.setFullScreenState(fullScreenState)
    }

    override fun hideControlPanel() {
        view.hideWholeControlPanel()
    }

    override fun showControlPanel() {
        view.showWholeControlPanel()
    }

    /**
     * Debounce keeps only the last state from a burst less than 20 ms apart. For example,
     * INITIALIZING followed 5 ms later by PLAYING handles only PLAYING. The handler runs on
     * observeOnScheduler.
     */
    override fun onNewPlayerStates(playerStates: Observable<PlayerState>): Disposable {
        return playerStates.debounce(20, TimeUnit.MILLISECONDS,
            schedulersWrapper.observeOnScheduler)
            .subscribe { playerState ->
                when (playerState) {
                    // Returns early so the shared hideError call below does not clear the error
                    // that was just shown.
                    PlayerState.ERROR -> {
                        view.hideLoader()
                        view.showError()
                        return@subscribe
                    }
                    // Shows the loader and clears ad widgets, the bottom bar and any error, and it
                    // skips the hideLoader call below.
                    PlayerState.INITIALIZING -> {
                        view.showLoader()
                        view.hideSkippableAdButton()
                        view.hideSkippableAdInfo()
                        view.hideBottomBar()
                        view.hideError()
                        return@subscribe
                    }
                    else -> {}
                }

                // Every state other than ERROR and INITIALIZING ends loading and clears any shown
                // error.
                view.hideLoader()
                view.hideError()
            }
    }
}

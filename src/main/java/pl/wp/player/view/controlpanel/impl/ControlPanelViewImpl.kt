/*
 * Inflates the player's control panel layout into the given container, keeps references to its
 * child views, and lets a caller switch the panel between loader, IMA, advertisement, media, error
 * and description states through the ControlPanelView interface. Taps and seek bar changes go back
 * to the caller as RxBinding observables. All six button taps are merged into one stream of
 * UserAction values, while seek bar, panel, info button and description clicks each have their own
 * stream. No state is kept in fields beyond the views, so the panel's state is simply its views'
 * current visibility, text and images. Each switchTo method sets only the views it names, so any
 * view it leaves out keeps whatever an earlier call set.
 */
package pl.wp.player.view.controlpanel.impl

import android.graphics.drawable.Animatable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.jakewharton.rxbinding2.InitialValueObservable
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.SeekBarChangeEvent
import com.jakewharton.rxbinding2.widget.changeEvents
import com.squareup.picasso.Picasso

import io.reactivex.Observable

import pl.wp.player.R
import pl.wp.player.fullscreen.FullScreenState
import pl.wp.player.quality.VideoQuality
import pl.wp.player.util.LayoutInflaterUtil
import pl.wp.player.util.formatPlayerTime
import pl.wp.player.util.hide
import pl.wp.player.util.hideViews
import pl.wp.player.util.isVisible
import pl.wp.player.util.show
import pl.wp.player.util.showViews
import pl.wp.player.view.controlpanel.ErrorType
import pl.wp.player.view.controlpanel.MinimalAge
import pl.wp.player.view.controlpanel.UserAction
import pl.wp.player.view.controlpanel.impl.mapper.toIcon
import pl.wp.player.view.controlpanel.impl.mapper.toTextResId
import pl.wp.player.view.controlpanel.impl.mapper.getVisibility

class ControlPanelViewImpl(
  controlPanelLayer: ViewGroup
) : ControlPanelView {

  /**
   * Every field below is looked up inside this inflated root, so these initializers must stay
   * after it. If the inflated view is not a ViewGroup, the cast throws.
   */
  private val controlPanelLayout = LayoutInflaterUtil.inflate(controlPanelLayer, R.layout.wppl_control_panel) as ViewGroup
  /**
   * This inner panel is separate from controlPanelLayout. IMA mode hides only this view, and
   * controlPanelClicks listens on it, while hideWholeControlPanel hides the outer layout.
   */
  private val controlPanel: View = controlPanelLayout.findViewById(R.id.wppl_control_panel)
  private val controlPanelContent: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_content)
  private val topBar: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_top_bar)
  private val middle: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_middle)
  private val title: TextView = controlPanelLayout.findViewById(R.id.wppl_control_panel_title)
  private val infoButton: ImageView = controlPanelLayout.findViewById(R.id.wppl_control_panel_info_button)
  private val liveBar: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_live_bar)
  private val deadBar: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_dead_bar)
  private val time: TextView = controlPanelLayout.findViewById(R.id.wppl_control_panel_time)
  private val playButton: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_play_button)
  private val pauseButton: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_pause_button)
  private val ageImageView: ImageView = controlPanelLayout.findViewById(R.id.wppl_control_panel_minimal_age)
  private val seekBar: SeekBar = controlPanelLayout.findViewById(R.id.wppl_control_panel_seek_bar)
  private val bottomBar: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_bottom_bar)
  private val hdButton: ImageView = controlPanelLayout.findViewById(R.id.wppl_control_panel_hd_button)
  private val fullScreenButton: ImageView = controlPanelLayout.findViewById(R.id.wppl_control_panel_full_screen_button)
  private val descriptionLayout: View = controlPanelLayout.findViewById(R.id.wppl_description_layout)
  private val descriptionTitle: TextView = controlPanelLayout.findViewById(R.id.wppl_description_title)
  private val descriptionText: TextView = controlPanelLayout.findViewById(R.id.wppl_control_description_text)
  private val descriptionAgeImageView: ImageView = controlPanelLayout.findViewById(R.id.wppl_description_minimal_age)
  private val error: View = controlPanelLayout.findViewById(R.id.wppl_error)
  private val errorText: TextView = controlPanelLayout.findViewById(R.id.wppl_error_text)
  private val retryButton: Button = controlPanelLayout.findViewById(R.id.wppl_error_button_retry)
  private val advertisementInformation: View = controlPanelLayout.findViewById(R.id.wppl_advertisement_information)
  private val skippableAdInfo: TextView = controlPanelLayout.findViewById(R.id.wppl_skippable_ad_information)
  private val skippableAdButton: View = controlPanelLayout.findViewById(R.id.wppl_skippable_ad_button)
  private val coverPhoto: ImageView = controlPanelLayout.findViewById(R.id.wppl_control_panel_cover_photo)
  private val loader: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_loader)
  /**
   * This container swaps visibility with loader. showLoader and hideLoader always show exactly one
   * of the two.
   */
  private val controlPanelWithoutLoader: View = controlPanelLayout.findViewById(R.id.wppl_control_panel_without_loader)
  private val loaderImage: ImageView = controlPanelLayout.findViewById(R.id.wppl_control_panel_loader_image)

  /**
   * The layout is attached only here, after all the lookups above; detachFromWpPlayerView removes
   * it again.
   */
  init {
    controlPanelLayer.addView(controlPanelLayout)
  }

  /**
   * The animation is stopped before the loader is hidden. If the drawable is not Animatable, the
   * as? cast gives null and only the visibilities change.
   */
  override fun hideLoader() {
    val animatable = loaderImage.drawable as? Animatable
    animatable?.stop()
    hideViews(loader)
    showViews(controlPanelWithoutLoader)
  }

  /**
   * The spinner animation is started only after the loader view has been made visible.
   */
  override fun showLoader() {
    hideViews(controlPanelWithoutLoader)
    showViews(loader)
    val animatable = loaderImage.drawable as? Animatable
    animatable?.start()
  }

  /**
   * Hides only; time, seek bar, HD button and advertisement info keep the state left by the
   * previous switchTo call.
   */
  override fun switchToPlayingIMAView() {
    hideViews(controlPanel, topBar, middle, coverPhoto)
  }

  /**
   * For an ad, time and ad info are shown while the seek bar and HD button are hidden, so the ad
   * offers no seeking or quality switch.
   */
  override fun switchToPlayingAdvertisementView() {
    hideViews(topBar, middle, coverPhoto, seekBar, hdButton)
    showViews(controlPanel, time, advertisementInformation)
  }

  /**
   * The cover photo is hidden once playback starts; setCover is what shows it again.
   */
  override fun switchToPlayingMediaView() {
    hideViews(playButton, coverPhoto, advertisementInformation)
    showViews(controlPanel, topBar, middle, pauseButton, time, seekBar, hdButton)
  }

  /**
   * Unlike the other paused views, this one leaves time, seek bar, HD button and advertisement
   * info untouched.
   */
  override fun switchToPausedIMAView() {
    hideViews(pauseButton)
    showViews(topBar, controlPanel, middle, playButton)
  }

  override fun switchToPausedAdvertisementView() {
    hideViews(pauseButton, seekBar, hdButton)
    showViews(controlPanel, topBar, middle, playButton, time, advertisementInformation)
  }

  override fun switchToPausedMediaView() {
    hideViews(pauseButton, advertisementInformation)
    showViews(controlPanel, topBar, middle, playButton, time, seekBar, hdButton)
  }

  override fun setTime(currentTime: Long, duration: Long) {
    time.text = formatPlayerTime(currentTime, duration)
  }

  /**
   * Must only be called while the layout is attached: with no parent, the non-null cast throws.
   */
  override fun detachFromWpPlayerView() {
    (controlPanelLayout.parent as ViewGroup).removeView(controlPanelLayout)
  }

  override fun showError() {
    showViews(error)
  }

  /**
   * Hiding an error also hides the retry button, but showError does not show it; callers need
   * showRetryButton for that.
   */
  override fun hideError() {
    hideViews(error, retryButton)
  }

  override fun setErrorText(errorType: ErrorType) {
    errorText.text = error.context.getString(errorType.toTextResId())
  }

  override fun showRetryButton() {
    showViews(retryButton)
  }

  override fun showDescription() {
    showViews(descriptionLayout)
  }

  override fun hideDescription() {
    hideViews(descriptionLayout)
  }

  override fun showBottomBar() {
    bottomBar.show()
  }

  override fun hideBottomBar() {
    bottomBar.hide()
  }

  /**
   * The same age icon goes into both the panel and the description layout. The info button depends
   * only on the description: null or "" hides it, while " " shows it.
   */
  override fun setDescriptionData(age: MinimalAge, title: String?, description: String?) {
    ageImageView.setImageResource(age.toIcon())
    descriptionAgeImageView.setImageResource(age.toIcon())
    descriptionTitle.text = title
    descriptionText.text = description
    if (description.isNullOrEmpty())
      hideViews(infoButton)
    else
      showViews(infoButton)
  }

  override fun enableLiveStream() {
    hideViews(deadBar)
    showViews(liveBar)
  }

  override fun disableLiveStream() {
    hideViews(liveBar)
    showViews(deadBar)
  }

  override fun hideWholeControlPanel() {
    hideViews(controlPanelLayout)
  }

  override fun showWholeControlPanel() {
    showViews(controlPanelLayout)
  }

  /**
   * Each read of this property builds a fresh set of click observables over the same six buttons,
   * so repeated reads give distinct streams.
   */
  override val userClicks: Observable<UserAction> get() {
    val playClicks = playButton.clicks()
      .map { UserAction.Play() }
    val pauseClicks = pauseButton.clicks()
      .map { UserAction.Pause() }
    val skipClicks = skippableAdButton.clicks()
      .map { UserAction.Skip() }
    val hdClicks = hdButton.clicks()
      .map { UserAction.SwitchQuality() }
    val fullScreenClicks = fullScreenButton.clicks()
      .map { UserAction.ChangeFullScreenState() }
    val retryClicks = retryButton.clicks()
      .map { UserAction.Retry() }
    // The merged stream emits one UserAction per tap, in tap order, from whichever of the six
    // buttons was pressed.
    return Observable.merge(
      listOf(
        playClicks, pauseClicks, skipClicks,
        hdClicks, fullScreenClicks, retryClicks
      )
    )
  }

  /**
   * As an InitialValueObservable, it emits the seek bar's current state to each subscriber before
   * any user change.
   */
  override fun seekBarEvents(): InitialValueObservable<SeekBarChangeEvent> = seekBar.changeEvents()

  override fun controlPanelClicks() = controlPanel.clicks()

  /**
   * Visibility and icon both come from the same FullScreenState, so the button can be hidden
   * entirely for some states.
   */
  override fun setFullScreenState(fullScreenState: FullScreenState) {
    fullScreenButton.visibility = fullScreenState.getVisibility()
    fullScreenButton.setImageResource(fullScreenState.toIcon())
  }

  /**
   * The cover view is shown even when nothing is loaded. For url null or "  ", correctUrl is false
   * and the image view keeps its previous content.
   */
  override fun setCover(url: String?) {
    showViews(coverPhoto)
    val correctUrl = url?.isNotBlank() ?: false
    if (correctUrl)
      Picasso.with(coverPhoto.context).load(url).into(coverPhoto)
  }

  override fun setTitle(title: String?) {
    this.title.text = title
  }

  override fun setCorrectHdButton(videoQuality: VideoQuality) {
    hdButton.setImageResource(videoQuality.toIcon())
  }

  /**
   * Only the content view is checked, so this can report true even while hideWholeControlPanel has
   * hidden the outer layout.
   */
  override val isControlPanelVisible get() = controlPanelContent.isVisible

  override fun hideControlPanelContent() {
    controlPanelContent.hide()
  }

  override fun showControlPanelContent() {
    controlPanelContent.show()
  }

  /**
   * Set the max before the progress: SeekBar clamps progress to 0..max, so a progress of 500
   * against an old max of 100 is stored as 100.
   */
  override fun setSeekBarMax(max: Int) {
    seekBar.max = max
  }

  override fun setSeekBarProgress(progress: Int) {
    seekBar.progress = progress
  }

  /**
   * Clicks on the info button, which setDescriptionData shows only when a description is present.
   */
  override fun infoButtonClicks(): Observable<Unit> = infoButton.clicks()

  override fun descriptionLayoutClicks() = descriptionLayout.clicks()

  override fun showSkippableAdInfo() {
    skippableAdInfo.show()
  }

  override fun hideSkippableAdInfo() {
    skippableAdInfo.hide()
  }

  override fun showSkippableAdButton() {
    skippableAdButton.show()
  }

  override fun hideSkippableAdButton() {
    skippableAdButton.hide()
  }

  /**
   * leftSeconds is formatted into the wppl_skip_ad_information string resource; the caller updates
   * it as the countdown runs.
   */
  override fun setSkippableAdInfoTime(leftSeconds: Long) {
    skippableAdInfo.text = skippableAdInfo.context
      .getString(R.string.wppl_skip_ad_information, leftSeconds)
  }
}

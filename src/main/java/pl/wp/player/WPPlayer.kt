/*
 * Declares the public contract of a media player: one of the init methods picks the content source
 * (a TV id, a URL, a live stream id or JSON URL, ads only, or already-loaded clip resources), each
 * with an optional map of ads request overrides. The remaining methods drive playback, ads, the
 * control panel, full screen and the host screen's view and lifecycle events, and the player also
 * dispatches player events.
 */
package pl.wp.player

import io.reactivex.Observable
import pl.wp.player.model.ClipResources
import pl.wp.player.view.WPPlayerView

interface WPPlayer : PlayerEventsDispatcher {

    fun getClipResourcesObs(): Observable<ClipResources>?

    fun isInFullScreen(): Boolean

    fun initWithWpTvId(id: String, adsApiParamsOverrides: Map<String, Any>? = null)

    fun initWithUrl(url: String, adsApiParamsOverrides: Map<String, Any>? = null)

    fun initWithLiveStream(id: String, adsApiParamsOverrides: Map<String, Any>? = null)

    fun initWithLiveStreamJson(url: String, adsApiParamsOverrides: Map<String, Any>? = null)

    fun initWithAdsOnly(adsApiParamsOverrides: Map<String, Any>? = null)

    fun initWithClipResources(clipResources: ClipResources, adsApiParamsOverrides: Map<String, Any>? = null)

    fun playMidroll(midrollMetadata: MidrollMetadata)

    fun onClickThrough()

    fun onAdSkipped()

    fun showControlPanel()

    fun hideControlPanel()

    fun retry()

    fun play()

    fun pause()

    fun onScreenLifecyclePause()

    fun onScreenLifecycleResume()

    fun onVideoSeekTo(miliseconds: Long)

    fun onSwitchQuality()

    fun changeFullScreenState()

    fun onViewCreated(wpPlayerView: WPPlayerView?)

    /**
     * Variant of onViewCreated that also receives the full-screen callback.
     */
    fun onViewCreated(wpPlayerView: WPPlayerView?, fullScreenCallBack: FullScreenCallBack?)

    fun onDestroyView()

    fun onDestroy()

    interface FullScreenCallBack {
        fun onEnableFullScreen()
        fun onDisableFullScreen()

        companion object {
            // Shared callback whose methods do nothing, usable when a caller has no full-screen
            // handling.
            val NULL: FullScreenCallBack = object : FullScreenCallBack {
                override fun onEnableFullScreen() {}
                override fun onDisableFullScreen() {}
            }
        }
    }

    interface OnErrorCallback {
        fun onError(e: WPPlayerException)
    }
}

/*
 * Collects player options through fluent setters, each changing one field and returning the same
 * builder, and then build wires a WPPlayerImpl from them. Views are not created here: build hands
 * out factory lambdas that receive a WPPlayerView later and pull one layer from it, so they throw
 * a NullPointerException if called with null. One StateDataManager is created first and given to
 * both the starting state and the player, and the player is then set back on it as its error
 * callback and state keeper. One AdsApiParamsFromBuilder holds the ads settings and is shared by
 * the clip resources service and the state data.
 */
package pl.wp.player

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import pl.wp.player.api.ClipResourcesServiceBuilder
import pl.wp.player.api.ads.impl.wptv.AdsApiParamsFromBuilder
import pl.wp.player.fullscreen.FullScreenState
import pl.wp.player.ima3.impl.Ima3PlayerImpl
import pl.wp.player.impl.SchedulersWrapper
import pl.wp.player.impl.WPPlayerImpl
import pl.wp.player.impl.WPPlayerProviders
import pl.wp.player.impl.WPPlayerSettings
import pl.wp.player.quality.VideoQuality
import pl.wp.player.state.StateDataManager
import pl.wp.player.state.impl.StartingStateProvider
import pl.wp.player.statistic.TrackingEventApiProvider
import pl.wp.player.statistic.TrackingEventServiceImpl
import pl.wp.player.view.BrowserService
import pl.wp.player.view.WPPlayerView
import pl.wp.player.view.controlpanel.impl.ControlPanelPresenterImpl
import pl.wp.player.view.controlpanel.impl.ControlPanelViewImpl
import pl.wp.player.view.mediaplayer.CurrentMediaTimeProvider
import pl.wp.player.view.mediaplayer.MediaPlayerView
import pl.wp.player.view.mediaplayer.impl.AudioOnlyPlayerViewImpl
import pl.wp.player.view.mediaplayer.impl.MediaPlayerViewImpl
import pl.wp.player.view.visibilitynotifier.impl.VisibilityNotifierImpl

class WPPlayerBuilder private constructor() {

    /**
     * The auto-play, audio-only, browser and cookie defaults are read from WPPlayerDefaults and
     * WPPlayerConfig once, when the builder is constructed.
     */
    private var autoPlay: Boolean = WPPlayerDefaults.getAutoPlay()
    private var audioOnly: Boolean = WPPlayerDefaults.getAudioOnly()
    /**
     * Starts at LQ, and setHighQuality is the only setter that changes it; no setter switches it
     * back.
     */
    private var videoQuality: VideoQuality = VideoQuality.LQ
    /**
     * A single mutable instance: the ads setters write into it, and every build passes this same
     * object on.
     */
    private val adsApiParamsFromBuilder = AdsApiParamsFromBuilder()
    private var browserService: BrowserService = WPPlayerConfig.getBrowserService()
    private var cookiesRepository: CookiesRepository = WPPlayerConfig.getCookiesRepository()

    fun enableAutoPlay(): WPPlayerBuilder {
        autoPlay = true
        return this
    }

    fun disableAutoPlay(): WPPlayerBuilder {
        autoPlay = false
        return this
    }

    /**
     * One-way switch with no setter to clear it, so every later build makes an audio-only media
     * view and passes true to the clip resources service.
     */
    fun setAudioPlayerOnly(): WPPlayerBuilder {
        audioOnly = true
        return this
    }

    fun setHighQuality(): WPPlayerBuilder {
        videoQuality = VideoQuality.HD
        return this
    }

    fun setBrowserService(browserService: BrowserService): WPPlayerBuilder {
        this.browserService = browserService
        return this
    }

    fun setCookiesRepository(cookiesRepository: CookiesRepository): WPPlayerBuilder {
        this.cookiesRepository = cookiesRepository
        return this
    }

    /**
     * @param serviceName  advertisement service name
     */
    fun setAdvertisementServiceName(serviceName: String): WPPlayerBuilder {
        adsApiParamsFromBuilder.advertisementServiceName = serviceName
        return this
    }

    /**
     * @param advertisementTypeId advertisement service id
     */
    fun setAdvertisementTypeId(advertisementTypeId: Int): WPPlayerBuilder {
        adsApiParamsFromBuilder.advertisementServiceId = advertisementTypeId
        return this
    }

    /**
     * Allows to override any query params sent in request.
     */
    fun overrideQueryParams(key: String, value: Any): WPPlayerBuilder {
        adsApiParamsFromBuilder.overrideQueryParams(key, value)
        return this
    }

    /**
     * Each call creates new schedulers, services and state, but the ads parameters object is
     * shared by every player this builder builds.
     */
    fun build(): WPPlayer {

        val schedulersWrapper = createSchedulersWrapper()

        val mediaPlayerViewCreator = getMediaPlayerView(audioOnly)

        // Runs only when the player supplies a view and time source: it builds the control panel
        // on the view's control panel layer and feeds the presenter the current media time stream.
        val controlPanelPresenterCreator = { wpPlayerView: WPPlayerView?, currentMediaPlayerTime: CurrentMediaTimeProvider ->
            ControlPanelPresenterImpl(
                ControlPanelViewImpl(wpPlayerView!!.controlPanelLayer),
                currentMediaPlayerTime.currentTimeObservable,
                schedulersWrapper
            )
        }

        // The ads player is created on the view's ima layer.
        val ima3PlayerCreator = { wpPlayerView: WPPlayerView? -> Ima3PlayerImpl(wpPlayerView!!.imaLayer) }

        // A constructor reference serves as the factory.
        val visibilityNotifierCreator = ::VisibilityNotifierImpl

        val clipResourcesService =
            ClipResourcesServiceBuilder.create(cookiesRepository, adsApiParamsFromBuilder, audioOnly)
        
        val wpPlayerSettings = WPPlayerSettings(autoPlay)

        val trackingEventService =
            TrackingEventServiceImpl(TrackingEventApiProvider.TrackingEventApiProviderImpl(), schedulersWrapper)

        // Full screen always starts OFF, and the advertisement service name is read at this point,
        // so setAdvertisementServiceName must be called before build.
        val stateDataManager = StateDataManager(
            videoQuality, wpPlayerSettings, FullScreenState.OFF, trackingEventService,
            browserService, adsApiParamsFromBuilder.advertisementServiceName
        )

        val wpPlayerProviders = WPPlayerProviders(
            mediaPlayerViewCreator,
            controlPanelPresenterCreator,
            ima3PlayerCreator,
            visibilityNotifierCreator
        )

        val startingState = StartingStateProvider.get(stateDataManager)

        // The manager and the player need each other, so the manager gets the player as its error
        // callback and state keeper after construction but before build returns it.
        return WPPlayerImpl(
            wpPlayerProviders, schedulersWrapper,
            startingState, stateDataManager, clipResourcesService
        ).also {
            stateDataManager.setOnErrorCallback(it)
            stateDataManager.setStateKeeper(it)
        }
    }

    companion object {
        /**
         * Uses io for background work, the Android main thread for UI work, and trampoline as the
         * executor, which queues work on the calling thread.
         */
        private fun createSchedulersWrapper(): SchedulersWrapper {
            val io = Schedulers.io()
            val mainThread = AndroidSchedulers.mainThread()
            val executor = Schedulers.trampoline()

            return SchedulersWrapper(
                io,
                mainThread,
                executor
            )
        }

        /**
         * Picks the factory once from the flag; both variants use the view's media player layer.
         */
        private fun getMediaPlayerView(audioOnly: Boolean): (WPPlayerView?) -> MediaPlayerView = when (audioOnly) {
            true -> { wpPlayerView: WPPlayerView? ->
                AudioOnlyPlayerViewImpl(wpPlayerView!!.mediaPlayerViewLayer)
            }
            else -> { wpPlayerView: WPPlayerView? ->
                MediaPlayerViewImpl(wpPlayerView!!.mediaPlayerViewLayer)
            }
        }

        /**
         * JvmStatic lets Java code call builder() and create() on the class itself.
         */
        @JvmStatic
        fun builder(): WPPlayerBuilder = WPPlayerBuilder()

        @JvmStatic
        fun create(): WPPlayer = builder().build()
    }
}

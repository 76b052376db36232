/*
 * Runs one IMA ad request and turns it into an Observable of the ad media URL. Construction
 * creates the SDK loader, attaches a fresh ad container to the layer and builds a
 * MediaAdPlayerImpl that shares the subject; retrieveImaPrerollUrl then registers the listeners
 * and sends the request. The loaded ads manager is wrapped in Ima3PlayerAdsManager, whose start
 * leads the SDK to call loadAd, which pushes the URL into the subject and completes it. destroy
 * undoes the listeners, manager, container and player.
 */
package pl.wp.player.ima3.impl

import android.view.ViewGroup
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.AdsRequest
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import pl.wp.player.view.mediaplayer.MediaPlayerView

class Ima3PlayerAdsLoader(imaLayer: ViewGroup, mediaPlayerView: MediaPlayerView, private val ima3Url: String)
    : AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {
    private val sdkFactory = ImaSdkFactory.getInstance()
    private val adsLoader: AdsLoader
    private val subject: PublishSubject<String> = PublishSubject.create()
    private val adContainer: Ima3PlayerAdContainer
    private val videoAdPlayer: MediaAdPlayerImpl
    private var adsManager: Ima3PlayerAdsManager? = null

    init {
        adsLoader = sdkFactory.createAdsLoader(imaLayer.context)
        adContainer = Ima3PlayerAdContainer.create(imaLayer)
        videoAdPlayer = MediaAdPlayerImpl(mediaPlayerView, subject)
    }

    fun retrieveImaPrerollUrl(): Observable<String> {
        adsLoader.addAdErrorListener(this)
        adsLoader.addAdsLoadedListener(this)

        val adsRequest = createAdRequest()
        adsLoader.requestAds(adsRequest)

        // If no URL arrives within 2 seconds the stream fails with a timeout, and doOnError then
        // tears down the loader; SDK errors passed on by onAdError take the same path.
        return subject.timeout(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { destroy() }
    }

    private fun createAdRequest(): AdsRequest {
        val request = sdkFactory.createAdsRequest()
        val adDisplayContainer = sdkFactory.createAdDisplayContainer()
        adDisplayContainer.setAdContainer(adContainer)
        adDisplayContainer.player = videoAdPlayer
        request.adDisplayContainer = adDisplayContainer
        request.adTagUrl = ima3Url
        return request
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        subject.onError(adErrorEvent.error)
    }

    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        // Once loadAd has already completed the subject, a late ads manager is ignored rather than
        // wrapped and started.
        if (!subject.hasComplete()) {
            adsManager = Ima3PlayerAdsManager(this, subject, adsManagerLoadedEvent.adsManager)
            adsManager!!.init()
        }
    }

    fun destroy() {
        adsLoader.removeAdErrorListener(this)
        adsLoader.removeAdsLoadedListener(this)
        if (null != adsManager) {
            adsManager!!.destroy()
            adsManager = null
        }
        adContainer.destroy()
        videoAdPlayer.destroy()
    }
}

/*
 * Wraps the SDK AdsManager for one request: init routes its errors to the loader's listener and
 * its events here, then initializes it. LOADED starts the ad only while the URL is still pending,
 * SKIPPED is answered with skip, and ALL_ADS_COMPLETED destroys the whole loader, including this
 * manager.
 */
package pl.wp.player.ima3.impl

import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsManager
import io.reactivex.subjects.PublishSubject

class Ima3PlayerAdsManager(private val ima3PlayerAdsLoader: Ima3PlayerAdsLoader, private val subject: PublishSubject<String>, private val adsManager: AdsManager) : AdEvent.AdEventListener {

    fun init() {
        adsManager.addAdErrorListener(ima3PlayerAdsLoader)
        adsManager.addAdEventListener(this)
        adsManager.init()
    }

    override fun onAdEvent(adEvent: AdEvent) {
        if (adEvent.type == AdEvent.AdEventType.LOADED) {
            // this will load ad into player requesting/retrieving media ad url
            if (!subject.hasComplete()) {
                adsManager.start()
            }
        } else if (adEvent.type == AdEvent.AdEventType.SKIPPED) {
            adsManager.skip()
        } else if (adEvent.type == AdEvent.AdEventType.ALL_ADS_COMPLETED) {
            ima3PlayerAdsLoader.destroy()
        }
    }

    fun destroy() {
        adsManager.destroy()
    }
}

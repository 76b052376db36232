/*
 * Fetches ads info from the ads API and converts it into the player's AdsInfo model. Overrides go
 * into the shared AdsApiParamsFromBuilder, so they shape the query map built on every later
 * callForAdsInfo.
 */
package pl.wp.player.api.ads.impl.wptv

import io.reactivex.Observable
import pl.wp.player.api.ads.impl.wptv.converter.AdInfosConverter
import pl.wp.player.model.AdsInfo

internal class AdsServiceImpl(audioOnly: Boolean,
                              private val adsInfoRekWpApi: AdsInfoRekWpApi,
                              private val adsApiParamsFromBuilder: AdsApiParamsFromBuilder) : AdsService {

    /**
     * Fixed at construction, so one instance always queries either the audio or the video
     * endpoint.
     */
    private val adsUrl = if (audioOnly) {
        AdsInfoRekWpApi.AUDIO_ADS_URL
    } else {
        AdsInfoRekWpApi.VIDEO_ADS_URL
    }

    override fun addAdsApiParamsOverrides(adsApiParamsOverrides: Map<String, Any>?) {
        // A null map adds nothing, and each entry is passed to the builder separately.
        adsApiParamsOverrides?.forEach { (key, value) ->
            adsApiParamsFromBuilder.overrideQueryParams(key, value)
        }
    }

    override fun callForAdsInfo(adsApiParamsFromClipCall: AdsApiParamsFromClipCall?): Observable<AdsInfo> =
            adsInfoRekWpApi.callForAd(adsUrl, getQueryMap(adsApiParamsFromClipCall))
                    .map { AdInfosConverter.toAdsInfo(it) }

    private fun getQueryMap(adsApiParamsFromClipCall: AdsApiParamsFromClipCall?): Map<String, Any?> =
            adsApiParamsFromBuilder.createQueryMap(adsApiParamsFromClipCall)

}

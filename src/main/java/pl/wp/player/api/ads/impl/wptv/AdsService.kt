/*
 * Ads lookup contract: register query overrides, then request ads info for a clip whose parameters
 * may be null.
 */
package pl.wp.player.api.ads.impl.wptv

import io.reactivex.Observable
import pl.wp.player.model.AdsInfo

interface AdsService {
    fun addAdsApiParamsOverrides(adsApiParamsOverrides: Map<String, Any>?)
    fun callForAdsInfo(adsApiParamsFromClipCall: AdsApiParamsFromClipCall?): Observable<AdsInfo>
}

/*
 * Maps a whole WP TV response to AdsInfo.
 */
package pl.wp.player.api.ads.impl.wptv.converter

import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv
import pl.wp.player.model.AdsInfo

object AdInfosConverter {

    fun toAdsInfo(adsInfoFromWpTv: AdsInfoFromWpTv): AdsInfo =
            AdsInfo(adsInfoFromWpTv.gwpParameters?.getMaxBlockSegmentCount(),
                    adsInfoFromWpTv.ads?.toClips() ?: emptyList())
}

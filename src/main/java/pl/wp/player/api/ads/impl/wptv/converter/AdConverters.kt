/*
 * Extension functions turning one raw Ad from the WP TV response into a player ad model: IMA3,
 * preroll, skippable CPV preroll or audio midroll. All four take the segment count from the Ad,
 * and the three non-IMA3 ones also share its tracking URLs, ad pool and additional ad data.
 */
package pl.wp.player.api.ads.impl.wptv.converter

import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv
import pl.wp.player.model.Ima3Ad
import pl.wp.player.model.MidrollAudio
import pl.wp.player.model.Preroll
import pl.wp.player.model.PrerollCPV
import pl.wp.player.util.UrlUtils

internal fun AdsInfoFromWpTv.Ad.toIma3Ad() = Ima3Ad(
        ima3Url = UrlUtils.convertToProperUrl(getCreative().getTag()),
        segmentCount = getSegmentCount()
)

internal fun AdsInfoFromWpTv.Ad.toPrerollAd() = Preroll(
        clipUrls = getVideoUrls(),
        trackingEventUrls = getTrackingEventUrls(),
        clickThroughUrl = getClickThroughUrl(),
        adPool = getAdPool(),
        segmentCount = getSegmentCount(),
        additionalAdData = getAdditionalAdData()
)

internal fun AdsInfoFromWpTv.Ad.toPrerollCPVAd() = PrerollCPV(
        skipOffsetInMillis = getSkipOffset().toMillis(),
        clipUrls = getVideoUrls(),
        trackingEventUrls = getTrackingEventUrls(),
        clickThroughUrl = getClickThroughUrl(),
        adPool = getAdPool(),
        segmentCount = getSegmentCount(),
        additionalAdData = getAdditionalAdData()
)

internal fun AdsInfoFromWpTv.Ad.toMidrollAudioAd() = MidrollAudio(
        clipUrls = getAudioUrls(),
        trackingEventUrls = getTrackingEventUrls(),
        adPool = getAdPool(),
        segmentCount = getSegmentCount(),
        additionalAdData = getAdditionalAdData()
)

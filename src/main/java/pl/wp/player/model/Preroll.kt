/*
 * Preroll ad that, unlike MidrollAudio, also carries a clickThroughUrl as a Clickable. Media urls
 * and per-event tracking urls are held privately, the layout is the preroll one, and clone keeps
 * every field except segmentCount.
 */
package pl.wp.player.model

import pl.wp.player.api.ads.impl.wptv.AdditionalAdData
import pl.wp.player.util.ObjectUtils
import pl.wp.player.view.controlpanel.ClipLayoutInitData

/**
 * Preroll advertisement responsible for playing preroll ad.
 */
data class Preroll(
    private val clipUrls: List<String>,
    private val trackingEventUrls: Map<ClipEvent, List<String>>,
    override val clickThroughUrl: String?,
    override val adPool: String?,
    override val segmentCount: Int?,
    override val additionalAdData: AdditionalAdData?
) : Clip, Advertisement, Segmented, Clickable {

    override fun getResourceUrls(): List<String> = clipUrls

    override val clipLayoutInitData: ClipLayoutInitData
        get() = ClipLayoutInitData.preroll()

    /**
     * An event missing from trackingEventUrls makes the lookup null, so the empty list is passed
     * as the fallback and callers get a list rather than null.
     */
    override fun getEventTrackingUrls(event: ClipEvent): List<String> =
        ObjectUtils.firstNonNull<List<String>>(trackingEventUrls[event], emptyList<String>())

    override fun clone(newSegmentCount: Int?): Preroll {
        return copy(segmentCount = newSegmentCount)
    }
}

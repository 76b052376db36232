/*
 * Midroll audio ad holding its media urls and per-event tracking urls privately, exposed only
 * through the Advertisement methods. getResourceUrls returns clipUrls unchanged, and clone copies
 * every field except segmentCount.
 */
package pl.wp.player.model

import pl.wp.player.api.ads.impl.wptv.AdditionalAdData
import pl.wp.player.util.ObjectUtils
import pl.wp.player.view.controlpanel.ClipLayoutInitData

/**
 * Midroll audio advertisement.
 */
data class MidrollAudio(
    private val clipUrls: List<String>,
    private val trackingEventUrls: Map<ClipEvent, List<String>>,
    override val adPool: String?,
    override val segmentCount: Int?,
    override val additionalAdData: AdditionalAdData?
) : Clip, Advertisement, Segmented {

    override fun getResourceUrls(): List<String> = clipUrls

    override val clipLayoutInitData: ClipLayoutInitData
        get() = ClipLayoutInitData.midrollAudio()

    /**
     * For events with no entry in the map, the lookup gives null and the empty list is passed as
     * the fallback, so callers need no null check.
     */
    override fun getEventTrackingUrls(event: ClipEvent): List<String> =
        ObjectUtils.firstNonNull<List<String>>(trackingEventUrls[event], emptyList<String>())

    override fun clone(newSegmentCount: Int?): MidrollAudio {
        return copy(segmentCount = newSegmentCount)
    }
}

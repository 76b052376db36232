/*
 * Models a preroll ad clip that plays from a list of URLs, gives tracking URLs for each clip
 * event, and builds its layout data from a skip offset in milliseconds.
 */
package pl.wp.player.model

import pl.wp.player.api.ads.impl.wptv.AdditionalAdData
import pl.wp.player.util.ObjectUtils
import pl.wp.player.view.controlpanel.ClipLayoutInitData

internal data class PrerollCPV(
    private val skipOffsetInMillis: Long,
    private val clipUrls: List<String>,
    private val trackingEventUrls: Map<ClipEvent, List<String>>,
    override val clickThroughUrl: String?,
    override val adPool: String?,
    override val segmentCount: Int?,
    override val additionalAdData: AdditionalAdData?
) : Clip,
    Advertisement,
    Segmented,
    Clickable {

    override val clipLayoutInitData
        get() = ClipLayoutInitData.prerollCPV(skipOffsetInMillis)

    override fun getResourceUrls() = clipUrls

    /**
     * An event missing from the map gives null, so the empty list is passed as the fallback value.
     */
    override fun getEventTrackingUrls(event: ClipEvent): List<String> =
        ObjectUtils.firstNonNull<List<String>>(trackingEventUrls[event], emptyList<String>())

    /**
     * The data class copy keeps every other field, including the URLs and the tracking map.
     */
    override fun clone(newSegmentCount: Int?) = copy(segmentCount = newSegmentCount)
}

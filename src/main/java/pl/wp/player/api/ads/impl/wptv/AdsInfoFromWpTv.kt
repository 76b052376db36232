/*
 * Maps a VAST ad response onto Kotlin objects for the Simple XML framework. The root holds
 * optional segment limits and a list of Ad entries, and each Ad wraps one InLine with a title,
 * impression URLs and creatives. A Creative can carry a linear video part, non-linear overlays and
 * companion banners, whose resources, tracking events and click-throughs are text or attribute
 * values. Every constructor parameter has a default, so Kotlin generates a no-argument constructor
 * and the parser fills the annotated backing fields afterwards. Elements and attributes not marked
 * required=false must be present, or parsing fails.
 */
package pl.wp.player.api.ads.impl.wptv

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root
import org.simpleframework.xml.Text

/**
 * Both children are optional, so a VAST document with no GwpParameters and no Ad elements still
 * parses; both fields then stay null rather than empty.
 */
@Root(name = "VAST")
data class AdsInfoFromWpTv(
    @field:Element(
        name = "GwpParameters",
        required = false
    ) var gwpParameters: GwpParameters? = null,

    @field:ElementList(inline = true, required = false) var ads: List<Ad>? = null
) {

    /**
     * Both counts stay null when their element is absent, so callers must handle null separately
     * from zero.
     */
    data class GwpParameters(
        @field:Element(
            name = "MaxVideoBlockSegmentCount",
            required = false
        ) var maxVideoBlockSegmentCount: Int? = null,

        @field:Element(
            name = "MaxAudioBlockSegmentCount",
            required = false
        ) var maxAudioBlockSegmentCount: Int? = null
    )

    /**
     * InLine is required, so an Ad without an InLine element makes the whole response fail to
     * parse.
     */
    @Root(name = "Ad")
    data class Ad(
        @field:Element(
            name = "InLine"
        ) var inLine: InLine? = null
    ) {
        /**
         * Reads only the first creative, and returns the raw skipoffset string unparsed. It
         * returns null if InLine or its creative list is missing or empty, if that creative has no
         * Linear, or if the attribute is absent.
         */
        fun getSkipOffset() = inLine?.creatives?.firstOrNull()?.linear?.skipOffset
    }

    /**
     * Impressions sit directly under InLine with no wrapper element, while creatives must be
     * wrapped in a required Creatives element.
     */
    data class InLine(
        @field:Element(
            name = "AdTitle"
        ) var adTitle: String? = null,

        @field:ElementList(inline = true, required = false) var impressions: List<Impression>? = null,

        @field:ElementList(
            name = "Creatives"
        ) var creatives: List<Creative>? = null
    )

    /**
     * The URL is the element's text content.
     */
    @Root(name = "Impression")
    data class Impression(
        @field:Text
        var url: String? = null
    )

    /**
     * GwpCreationParameters and Linear are required, so a non-linear-only creative without a
     * Linear element is rejected.
     */
    @Root(name = "Creative")
    data class Creative(
        @field:Element(
            name = "GwpCreationParameters"
        ) var gwpCreationParameters: GwpCreationParameters? = null,

        @field:Element(
            name = "Linear"
        ) var linear: Linear? = null,

        @field:Element(
            name = "NonLinearAds",
            required = false
        ) var nonLinearAds: NonLinearAds? = null,

        @field:ElementList(
            name = "CompanionAds",
            required = false
        ) var companionAds: List<Companion>? = null
    )

    /**
     * Form is required, while SegmentCount stays null when absent.
     */
    data class GwpCreationParameters(
        @field:Element(name = "Form")
        var form: String? = null,

        @field:Element(name = "SegmentCount", required = false)
        var segmentCount: Int? = null
    )

    /**
     * clicksThrough is filled from the VideoClicks wrapper, whose entries are ClickThrough
     * elements.
     */
    data class Linear(
        @field:Attribute(name = "skipoffset", required = false) var skipOffset: String? = null,

        @field:ElementList(
            name = "TrackingEvents",
            required = false
        ) var trackingEvents: List<TrackingEvent>? = null,

        @field:ElementList(
            name = "VideoClicks",
            required = false
        ) var clicksThrough: List<VideoClickThrough>? = null,

        @field:ElementList(
            name = "MediaFiles",
            required = false
        ) var mediaFiles: List<MediaFile>? = null,

        @field:Element(
            name = "Tag",
            required = false
        ) var tag: String? = null
    )

    /**
     * The event attribute is required, and the element text is the URL to call for that event.
     */
    @Root(name = "Tracking")
    data class TrackingEvent(
        @field:Attribute(name = "event")
        var type: String? = null,

        @field:Text
        var url: String? = null
    )

    /**
     * Lets video, non-linear and companion click-throughs be handled alike through their URL.
     */
    interface ClickThrough {
        var url: String?
    }

    @Root(name = "ClickThrough")
    data class VideoClickThrough(
        @field:Text
        override var url: String? = null
    ) : ClickThrough

    @Root(name = "MediaFile")
    data class MediaFile(
        @field:Text
        var url: String? = null
    )

    data class NonLinearAds(
        @field:ElementList(
            name = "TrackingEvents", required = false
        ) var trackingEvents: List<TrackingEvent>? = null,
        @field:ElementList(
            inline = true, name = "NonLinear"
        ) var nonLinears: List<NonLinear>? = null
    )

    /**
     * Width and height attributes are required, so the 0 defaults only apply to objects built in
     * code, not to parsed ones.
     */
    @Root(name = "NonLinear")
    data class NonLinear(
        @field:Attribute(name = "width") var width: Int? = 0,
        @field:Attribute(name = "height") var height: Int? = 0,

        @field:ElementList(
            inline = true, name = "StaticResource", required = false
        ) var staticResources: List<StaticResource>? = null,

        @field:ElementList(
            inline = true, name = "HTMLResource", required = false
        )
        var htmlResources: List<HtmlResource>? = null,

        @field:ElementList(
            inline = true, name = "IFrameResource", required = false
        ) var iFrameResources: List<IFrameResource>? = null,

        @field:ElementList(
            inline = true, name = "NonLinearClickThrough", required = false
        ) var clicksThrough: List<NonLinearClickThrough>? = null
    )

    @Root(name = "StaticResource")
    data class StaticResource(
        @field:Attribute(name = "creativeType", required = false) var type: String? = null,
        @field:Text var url: String? = null
    )

    /**
     * Holds raw HTML markup as text, not a URL.
     */
    @Root(name = "HTMLResource")
    data class HtmlResource(
        @field:Text var htmlCode: String? = null
    )

    @Root(name = "IFrameResource")
    data class IFrameResource(
        @field:Text var url: String? = null
    )

    @Root(name = "NonLinearClickThrough")
    data class NonLinearClickThrough(
        @field:Text override var url: String? = null
    ) : ClickThrough

    /**
     * Like NonLinear, but tracking events are wrapped in a TrackingEvents element, while resources
     * and click-throughs are inline.
     */
    @Root(name = "Companion")
    data class Companion(
        @field:Attribute(name = "width") var width: Int? = 0,
        @field:Attribute(name = "height") var height: Int? = 0,

        @field:ElementList(
            inline = true, name = "StaticResource", required = false
        ) var staticResources: List<StaticResource>? = null,

        @field:ElementList(
            inline = true, name = "HTMLResource", required = false
        ) var htmlResources: List<HtmlResource>? = null,

        @field:ElementList(
            inline = true, name = "IFrameResource", required = false
        ) var iFrameResources: List<IFrameResource>? = null,

        @field:ElementList(name = "TrackingEvents", required = false)
        var trackingEvents: List<TrackingEvent>? = null,

        @field:ElementList(
            inline = true, name = "CompanionClickThrough", required = false
        ) var clicksThrough: List<CompanionClickThrough>? = null
    )

    @Root(name = "CompanionClickThrough")
    data class CompanionClickThrough(
        @field:Text override var url: String? = null
    ) : ClickThrough
}

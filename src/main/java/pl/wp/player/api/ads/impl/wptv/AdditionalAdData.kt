/*
 * Holds the optional extra ad content for a clip: non-linear and companion ads, each with a size,
 * any of three resource kinds and click-through URLs. Every collection defaults to null, so null
 * means absent, not empty.
 */
package pl.wp.player.api.ads.impl.wptv

import pl.wp.player.model.ClipEvent

data class AdditionalAdData(
    val nonLinears: List<NonLinearAd>? = null,
    val companions: List<CompanionAd>? = null,
) {

    data class NonLinearAd(
        val width: Int,
        val height: Int,
        val staticResources: List<StaticResource>? = null,
        val htmlResources: List<HtmlResource>? = null,
        val iFrameResources: List<IFrameResource>? = null,
        val clicksThrough: List<String>? = null,
    )

    data class CompanionAd(
        val width: Int,
        val height: Int,
        val staticResources: List<StaticResource>? = null,
        val htmlResources: List<HtmlResource>? = null,
        val iFrameResources: List<IFrameResource>? = null,
        val trackingEvents: Map<ClipEvent, List<String>>? = null,
        val clicksThrough: List<String>? = null,
    )

    /**
     * Pairs a resource URL with its type string.
     */
    data class StaticResource(
        val type: String,
        val url: String,
    )

    data class HtmlResource(
        val htmlCode: String,
    )

    data class IFrameResource(
        val url: String,
    )
}

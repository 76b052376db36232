/*
 * Turns parsed WP TV ad entries into player Clip objects and into optional extra display data for
 * non-linear and companion ads. Ad.toClip picks a converter from the ad's lowercased title, and
 * unknown titles give no clip. The Ad getters read only the first creative of the inline ad, and
 * every URL they return is passed through UrlUtils.convertToProperUrl. The "convertToSafe" helpers
 * drop entries that lack required fields and return null rather than an empty list.
 */
package pl.wp.player.api.ads.impl.wptv.converter

import java.util.Locale
import kotlin.math.roundToLong
import pl.wp.player.api.ads.impl.wptv.AdditionalAdData
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv.Ad
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv.ClickThrough
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv.Companion
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv.Creative
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv.MediaFile
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv.NonLinear
import pl.wp.player.api.ads.impl.wptv.AdsInfoFromWpTv.TrackingEvent
import pl.wp.player.model.Clip
import pl.wp.player.model.ClipEvent
import pl.wp.player.util.trimBlank
import pl.wp.player.util.UrlUtils

/**
 * The video count wins when both are set, and 0 is returned when neither is.
 */
fun AdsInfoFromWpTv.GwpParameters.getMaxBlockSegmentCount(): Int {
    return maxVideoBlockSegmentCount ?: maxAudioBlockSegmentCount ?: 0
}

fun List<Ad>.toClips(): List<Clip> {
    // Ads whose title matches no converter, or whose converter returns null, are dropped, and the
    // input order is kept.
    return map { it.toClip() }.filterNotNull()
}

fun Ad.toClip(): Clip? {
    // The branches are checked in order, and the first matching title picks the converter.
    return when {
        isIma3() -> toIma3Ad()
        isPreroll() -> toPrerollAd()
        isPrerollCPV() -> toPrerollCPVAd()
        isAudio() -> toMidrollAudioAd()
        else -> null
    }
}

fun Ad.isIma3() = getTitle() == "ima3"

fun Ad.isPreroll() = getTitle() == "preroll"

fun Ad.isPrerollCPV() = getTitle() == "prerollcpv"

fun Ad.isAudio() = getTitle() == "audio"

/**
 * This is null when inLine or adTitle is missing, so none of the title checks match and toClip
 * returns null.
 */
fun Ad.getTitle() = inLine?.adTitle?.lowercase(Locale.getDefault())

/**
 * Every getter below reads only this first creative, and any later creatives are ignored.
 */
fun Ad.getCreative() = inLine?.creatives?.firstOrNull()

fun Ad.getMediaFiles() = getCreative()?.linear?.mediaFiles ?: listOf()

fun Ad.getTrackingEventUrls() = getTrackingEvents().convertToTrackingEventUrls()

fun Ad.getClickThroughUrl() = getCreative()
    ?.linear?.clicksThrough
    ?.firstOrNull()?.url?.let { UrlUtils.convertToProperUrl(it) }

fun Ad.getAudioUrls() = getMediaFiles()
    .map { it.url }
    .filterNotNull()
    .map { UrlUtils.convertToProperUrl(it) }

// HTML files are skipped and WebM files come first
fun Ad.getVideoUrls() = getMediaFiles()
    .filter { !it.isHtml() }
    .sortedByDescending { it.isWebm() }
    .map { it.url }
    .filterNotNull()
    .map { UrlUtils.convertToProperUrl(it) }

/**
 * Impressions come before the linear tracking events, so 2 impressions and 3 events give a list of
 * 5.
 */
fun Ad.getTrackingEvents() = getImpressionsAsTrackingEvents() + (getCreative()?.linear?.trackingEvents ?: listOf())

// Impressions are reported as "start" events
fun Ad.getImpressionsAsTrackingEvents() = inLine?.impressions
    ?.map { TrackingEvent(type = "start", url = it.url) }
    ?: listOf()

fun Ad.getAdPool() = getCreative()?.gwpCreationParameters?.form

fun Ad.getSegmentCount() = getCreative()?.gwpCreationParameters?.segmentCount

/**
 * The list has at most one element, so this is null unless the first creative has nonLinearAds or
 * companionAds.
 */
fun Ad.getAdditionalAdData() = listOfNotNull(getCreative())
    .filter { it.hasAdditionalAdData() }
    .map {
        AdditionalAdData(
            nonLinears = getCreative()?.getNonLinears(),
            companions = getCreative()?.getCompanions()
        )
    }
    .firstOrNull()

fun Creative.hasAdditionalAdData() = nonLinearAds != null
        || companionAds != null

fun Creative.getNonLinears(): List<AdditionalAdData.NonLinearAd>? = nonLinearAds
    ?.nonLinears
    ?.map { it.convertToSafe() }
    ?.filterNotNull()
    ?.takeIf { it.isNotEmpty() }

/**
 * A missing width or height returns null from the whole function, and so does an ad with none of
 * the required resources.
 */
fun NonLinear.convertToSafe(): AdditionalAdData.NonLinearAd? { return AdditionalAdData.NonLinearAd(
    width = width ?: return null,
    height = height ?: return null,
    staticResources = staticResources?.convertToSafeStaticResources(),
    htmlResources = htmlResources?.convertToSafeHtmlResources(),
    iFrameResources = iFrameResources?.convertToSafeIFrameResources(),
    clicksThrough = clicksThrough?.convertToClickThroughUrls(),
).takeIf { it.hasResources() } }

fun Creative.getCompanions(): List<AdditionalAdData.CompanionAd>? = companionAds
    ?.map { it.convertToSafe() }
    ?.filterNotNull()
    ?.takeIf { it.isNotEmpty() }

fun Companion.convertToSafe(): AdditionalAdData.CompanionAd? { return AdditionalAdData.CompanionAd(
    width = width ?: return null,
    height = height ?: return null,
    staticResources = staticResources?.convertToSafeStaticResources(),
    htmlResources = htmlResources?.convertToSafeHtmlResources(),
    iFrameResources = iFrameResources?.convertToSafeIFrameResources(),
    trackingEvents = getTrackingEventUrls(),
    clicksThrough = clicksThrough?.convertToClickThroughUrls(),
).takeIf { it.hasResources() } }

fun Companion.getTrackingEventUrls() = trackingEvents?.convertToTrackingEventUrls()

/**
 * Entries without a type or url are skipped, and if every entry is skipped the result is null, not
 * empty.
 */
fun List<AdsInfoFromWpTv.StaticResource>.convertToSafeStaticResources() = mapNotNull {
    AdditionalAdData.StaticResource(
        type = it.type ?: return@mapNotNull null,
        url = it.url?.let { url -> UrlUtils.convertToProperUrl(url) } ?: return@mapNotNull null
    )
}.takeIf { it.isNotEmpty() }

/**
 * Entries whose htmlCode is null are skipped.
 */
fun List<AdsInfoFromWpTv.HtmlResource>.convertToSafeHtmlResources() = mapNotNull {
    AdditionalAdData.HtmlResource(
        htmlCode = it.htmlCode?.trimBlank() ?: return@mapNotNull null
    )
}.takeIf { it.isNotEmpty() }

fun List<AdsInfoFromWpTv.IFrameResource>.convertToSafeIFrameResources() = mapNotNull {
    AdditionalAdData.IFrameResource(
        url = it.url?.let { url -> UrlUtils.convertToProperUrl(url) } ?: return@mapNotNull null,
    )
}.takeIf { it.isNotEmpty() }

fun MediaFile.isHtml() = url?.fileTypeEquals(".html") ?: false

fun MediaFile.isWebm() = url?.fileTypeEquals(".webm") ?: false

/**
 * Throws NullPointerException when the creative, its linear part or its tag is null.
 */
fun Creative?.getTag(): String = this!!.linear?.tag!!

/**
 * The match ignores case, so "clip.WEBM" matches ".webm".
 */
fun String.fileTypeEquals(type: String) = trimBlank().lowercase(Locale.getDefault())
    .endsWith(type)

// Reads "HH:MM:SS" or "HH:MM:SS.mmm" as milliseconds
fun String?.toMillis(): Long {
    // Throws on null. Each part before a ':' counts 60 of the next, so "00:01:15.5" gives 75500. A
    // string without ':' is read as seconds, and a non-numeric part throws.
    return (this!!.split(":").fold(0.0) { total, part -> total * 60 + part.toDouble() } * 1000L).roundToLong()
}

/**
 * Throws when any event has a null type or url. Two "start" events give one key that maps to both
 * URLs, in input order.
 */
fun List<TrackingEvent>.convertToTrackingEventUrls() = groupBy(
    { ClipEvent.fromString(it.type!!) },
    { UrlUtils.convertToProperUrl(it.url!!) }
)

/**
 * Click-throughs without a url are dropped, and unlike the resource converters this can return an
 * empty list.
 */
fun List<ClickThrough>.convertToClickThroughUrls() = mapNotNull { it.url }
    .map { UrlUtils.convertToProperUrl(it) }

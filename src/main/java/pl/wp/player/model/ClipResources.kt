/*
 * Immutable snapshot of playback: the clip playing now, the main video and the ad queue with an
 * optional segment limit. Its getters turn the current clip's type into values for statistics and
 * playback, such as ad form, request index, stream type and resource URLs. Both secondary
 * constructors leave no clip chosen, and the one taking a plain list sets no segment limit.
 */
package pl.wp.player.model

import pl.wp.player.WPPlayerException
import pl.wp.player.api.ads.impl.wptv.AdditionalAdData
import pl.wp.player.quality.VideoQuality

data class ClipResources(
    val currentClip: Clip?,
    internal val mainVideo: MainClip?,
    internal val adsInfo: AdsInfo
) {
    constructor(mainVideo: MainClip?, adsInfo: AdsInfo) : this(null, mainVideo, adsInfo)

    constructor(mainVideo: MainClip?, preRolls: List<Clip>) : this(null, mainVideo, AdsInfo(null, preRolls))

    fun getMediaOwner(): String? = (currentClip as? MainClip)?.mediaOwner

    fun getMediaPlayerSource(): String? = (currentClip as? MainClip)?.mediaPlayerSource

    fun getMediaId(): Int? = (currentClip as? MainClip)?.clipInfo?.mid

    fun getMediaAdBlockSegmentCount(): Int? = (currentClip as? Segmented)?.segmentCount

    fun getMediaAdForm(): String? = when {
        currentClip is LiveStream -> "preview"
        currentClip is RegularClip -> "content"
        currentClip is Preroll || currentClip is PrerollCPV -> "preroll"
        currentClip is MidrollAudio -> "midroll"
        else -> null
    }

    /**
     * The pool is lowercased first, so "Preroll" maps to 0; other pools and non-ad clips give
     * null.
     */
    fun getMediaAdRequest(): Int? = when ((currentClip as? Advertisement)?.adPool?.lowercase()) {
        "preroll" -> 0
        "preroll passback" -> 1
        else -> null
    }

    val isCurrentClipIma3: Boolean get() = currentClip is Ima3Ad

    /**
     * False when no clip is chosen as well as when the clip is not an ad.
     */
    val isCurrentClipAd: Boolean get() = currentClip?.clipLayoutInitData?.isAd == true

    val adCount: Int get() = adsInfo.ads.size

    val currentClipAdditionalAdData: AdditionalAdData? get() = (currentClip as? Advertisement)?.additionalAdData

    fun getClipData(): MainClip? = mainVideo

    fun getMediaStreamType(): String = if (currentClip is MidrollAudio) "audio" else "wideo"

    /**
     * True while ads are queued and none has played, or while the main video is not yet current;
     * once the main video is current with an empty queue, both parts are false.
     */
    fun hasMoreToPlay(hasPlayedAd: Boolean): Boolean = (adsInfo.ads.isNotEmpty() && !hasPlayedAd) || (mainVideo != null && currentClip != mainVideo)

    /**
     * Clip types not listed fall through to the exception naming the clip's class.
     */
    fun getCurrentClipUrls(videoQuality: VideoQuality): List<String> = when (currentClip) {
        is MainClip -> listOf(currentClip.getResourceUrl(videoQuality))
        is Advertisement -> currentClip.getResourceUrls()
        is Ima3Ad -> listOf(currentClip.resourceUrl)
        else -> throw WPPlayerException("unknown clip type ${currentClip!!::class.java.name}")
    }
}

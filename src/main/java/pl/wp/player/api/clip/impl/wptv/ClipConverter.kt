/*
 * Turns a deserialized clip response into the player's clip wrapper by picking one high-quality
 * and one low-quality stream URL from the clip's URL list. toClipResourceWrapper is the single
 * entry point. It rejects a clip with no usable URLs and runs both URL selectors over the same
 * filtered list. It passes the chosen URLs and the screenshot through UrlUtils.convertToProperUrl,
 * then splits the clip fields between display info and ad-request parameters.
 */
package pl.wp.player.api.clip.impl.wptv

import pl.wp.player.ClipNotFoundException
import pl.wp.player.WPPlayerException
import pl.wp.player.api.ads.impl.wptv.AdsApiParamsFromClipCall
import pl.wp.player.model.ClipInfo
import pl.wp.player.model.ClipResourceWrapper
import pl.wp.player.model.ClipUrls
import pl.wp.player.model.RegularClip
import pl.wp.player.util.UrlUtils
import pl.wp.player.view.controlpanel.MinimalAge
import pl.wp.player.view.controlpanel.impl.mapper.toMinimalAge

internal object ClipConverter {

    /**
     * The age in ClipInfo goes through getMinAge, but the ad parameters receive the raw minimalAge
     * even when hideMinimalAge is set; mid is copied into both.
     */
    fun toClipResourceWrapper(clipFromWpTv: ClipFromWpTv): ClipResourceWrapper {
        val clip = clipFromWpTv.clip
        val validClipUrls = clip.urls.filterNotNull()
        // Null entries are dropped first, so an empty or all-null list ends in an exception; this
        // check also guarantees that the clipUrls.first() fallback in both selectors has an
        // element.
        if (validClipUrls.isEmpty()) {
            throw WPPlayerException.from(ClipNotFoundException())
        }

        // Example: for [LQ mp4@mobile, HQ mp4@desktop], the HQ selector finds no HQ mobile MP4 and
        // then takes the first mobile MP4, so both URLs end up being the LQ mobile one.
        val hqMovieUrl = UrlUtils.convertToProperUrl(getHqMovieUrl(validClipUrls))
        val lqMovieUrl = UrlUtils.convertToProperUrl(getLqMovieUrl(validClipUrls))

        return ClipResourceWrapper(
            mainClip = RegularClip(
                clipInfo = ClipInfo(
                    title = clip.title,
                    description = clip.description,
                    screenshotUrl = clip.screenshotUrl?.let { UrlUtils.convertToProperUrl(it) },
                    minimalAge = getMinAge(clip),
                    mediaOwner = clip.mediaOwner,
                    mediaPlayerSource = clip.mediaPlayerSource,
                    mid = clip.mid
                ),
                clipUrls = ClipUrls(hqMovieUrl, lqMovieUrl)
            ),
            adsApiParamsFromClipCall = AdsApiParamsFromClipCall(
                duration = clip.duration,
                minage = clip.minimalAge,
                drastic = clip.drastic,
                mid = clip.mid
            )
        )
    }

    /**
     * A hidden age maps to MinimalAge.DEFAULT instead of the clip's own value.
     */
    private fun getMinAge(clip: ClipFromWpTv.Clip): MinimalAge =
        if (clip.hideMinimalAge) MinimalAge.DEFAULT else clip.minimalAge.toMinimalAge()

    // Candidates in order of preference; the first URL in the list is the last resort.
    private fun getHqMovieUrl(clipUrls: List<ClipFromWpTv.ClipUrl>): String =
        listOf(
            clipUrls.firstOrNull { isHq(it) && isMobile(it) && isMp4(it) },
            clipUrls.firstOrNull { isMobile(it) && isMp4(it) },
            clipUrls.firstOrNull { isHq(it) && isMp4(it) },
            clipUrls.firstOrNull { isHq(it) },
            clipUrls.first()
        )
            .filterNotNull()
            .first()
            .url

    // Candidates in order of preference; the first URL in the list is the last resort.
    private fun getLqMovieUrl(clipUrls: List<ClipFromWpTv.ClipUrl>): String =
        listOf(
            clipUrls.firstOrNull { isLq(it) && isMobile(it) && isMp4(it) },
            clipUrls.firstOrNull { isMobile(it) && isMp4(it) },
            clipUrls.firstOrNull { isLq(it) && isMp4(it) },
            clipUrls.firstOrNull { isLq(it) },
            clipUrls.first()
        )
            .filterNotNull()
            .first()
            .url

    private fun isHq(clipUrl: ClipFromWpTv.ClipUrl) = clipUrl.quality == "HQ"

    private fun isLq(clipUrl: ClipFromWpTv.ClipUrl) = clipUrl.quality == "LQ"

    /**
     * type is matched by prefix and suffix, so "mp4@mobile" counts as both MP4 and mobile.
     */
    private fun isMobile(clipUrl: ClipFromWpTv.ClipUrl) = clipUrl.type.endsWith("@mobile")

    private fun isMp4(clipUrl: ClipFromWpTv.ClipUrl) = clipUrl.type.startsWith("mp4@")
}

/*
 * Holds the clip resources for one playback and decides, clip by clip, whether an ad or the main
 * video plays next. chooseNextClip rebuilds ClipResources from the ad queue: it takes the first ad
 * and keeps the rest, or switches to the main video with an empty queue. finishedPlaying must
 * follow each clip so the segment total and the played-ad flag are current before the next choice.
 * trackEvent and onClickThrough act on the current clip only, sending ad tracking URLs or opening
 * a click-through link.
 */
package pl.wp.player.model

import pl.wp.player.statistic.TrackingEventService
import pl.wp.player.view.BrowserService
import pl.wp.player.view.controlpanel.ClipLayoutInitData
import pl.wp.player.view.controlpanel.MinimalAge

internal class ClipResourceManagerImpl(
    val trackingEventService: TrackingEventService,
    val browserService: BrowserService
) : ClipResourceManager {
    private var clipResources: ClipResources? = null
    /**
     * Sum of segments from finished ads, added in finishedPlaying and checked against the segment
     * limit; only resetTotalSegmentCount clears it.
     */
    private var totalSegmentCount: Int = 0
    /**
     * Segments of the chosen ad; zero while the main video is chosen, so finishing it adds nothing
     * to the total.
     */
    private var currentSegmentCount: Int = 0
    /**
     * Turns true once a clip other than the main video finishes, and nothing in this class sets it
     * back to false.
     */
    private var hasPlayedAd: Boolean = false

    override fun getClipResources(): ClipResources? = clipResources

    override fun setClipResources(clipResources: ClipResources) {
        this.clipResources = clipResources
    }

    override fun getMainVideoTitle(): String? = getMainVideo()?.title

    override fun getMainVideoDescription(): String? = getMainVideo()?.description

    override fun getMainVideoMinimalAge(): MinimalAge = getMainVideo()?.minimalAge ?: MinimalAge.DEFAULT

    override fun isMainVideoLiveStream(): Boolean = getMainVideo() is LiveStream

    override fun getClipCover(): String? = getMainVideo()?.screenshotUrl

    /**
     * Throws if there are no resources or no clip has been chosen yet, so call it after
     * chooseNextClip.
     */
    override fun getClipLayoutInitData(): ClipLayoutInitData = clipResources?.currentClip!!.clipLayoutInitData

    override fun hasMoreToPlay(): Boolean = clipResources?.hasMoreToPlay(hasPlayedAd) ?: false

    /**
     * Example: limit 3, total 0, queue [A with 2 segments, B with 2]; A is chosen, then
     * finishedPlaying makes the total 2, and on the next call 2 + 2 > 3 so the main video is
     * chosen.
     */
    override fun chooseNextClip() {
        if (isNextClipAd()) {
            currentSegmentCount = getNextSegmentCount()
            // All arguments read the old resources before the field is replaced, so the ad taken
            // and the remaining queue come from the same list.
            clipResources = ClipResources(
                currentClip = getNextAd(),
                mainVideo = getMainVideo(),
                adsInfo = AdsInfo(getMaxSegmentCount(), getRemainingAds())
            )
        } else {
            currentSegmentCount = 0
            clipResources = ClipResources(
                currentClip = getMainVideo(),
                mainVideo = getMainVideo(),
                adsInfo = AdsInfo(getMaxSegmentCount(), emptyList())
            )
        }
    }

    override fun finishedPlaying() {
        totalSegmentCount += currentSegmentCount
        if (!hasPlayedAd) {
            // Compares the clip that just finished with the main video.
            hasPlayedAd = clipResources?.currentClip != getMainVideo()
        }
    }

    override fun resetTotalSegmentCount() {
        totalSegmentCount = 0
    }

    override fun removeSavedClipInformation() {
        clipResources = null
    }

    override fun wasClipInfoRetrieved(): Boolean = clipResources != null

    override fun trackEvent(event: ClipEvent) {
        getEventTrackingUrls(event).forEach { trackingEventService.trackEventUrl(it) }
    }

    private fun getEventTrackingUrls(event: ClipEvent): List<String> {
        val clip = clipResources?.currentClip
        return (clip as? Advertisement)?.getEventTrackingUrls(event).orEmpty()
    }

    override fun onClickThrough() {
        val clickThroughUrl = getClickThroughUrl()
        if (clickThroughUrl != null) {
            browserService.open(clickThroughUrl)
        }
    }

    // An ad comes next if one is queued and either no segment limit is set and no ad has played yet,
    // or the next ad's segments still fit within the limit
    private fun isNextClipAd(): Boolean {
        val adsInfo = clipResources?.adsInfo ?: return false
        val isSingleAd = adsInfo.maxSegmentCount == null && !hasPlayedAd

        // With no limit, the -1 fallback means that unless segment counts are negative only the
        // single-ad case can allow an ad.
        return adsInfo.ads.isNotEmpty() && (isSingleAd || totalSegmentCount + getNextSegmentCount() <= (adsInfo.maxSegmentCount ?: -1))
    }

    private fun getMainVideo(): MainClip? = clipResources?.mainVideo

    private fun getClickThroughUrl(): String? = (clipResources?.currentClip as? Clickable)?.clickThroughUrl

    private fun getMaxSegmentCount(): Int? = clipResources?.adsInfo?.maxSegmentCount

    private fun getNextSegmentCount(): Int {
        val ads = clipResources?.adsInfo?.ads
        val nextAd = ads?.firstOrNull() as? Segmented
        // Ads that are not Segmented count as zero segments.
        return nextAd?.segmentCount ?: 0
    }

    private fun getNextAd(): Clip? {
        val ads: List<Clip>? = clipResources?.adsInfo?.ads

        // first() throws on an empty list; chooseNextClip calls this only after isNextClipAd has
        // found the queue non-empty.
        return ads?.first()
    }

    private fun getRemainingAds(): List<Clip> = clipResources?.adsInfo?.ads?.drop(1).orEmpty()
}

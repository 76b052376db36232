/*
 * Builds ClipResources streams by combining the clip, live-stream and ads services as RxJava
 * Observables. Clip requests fetch clip info first, then fetch ads using the parameters that
 * response carries. Midroll requests build ad parameters from the midroll metadata and wrap the
 * returned ads with optional jingle clips. Every ad fetch goes through getAds, which logs a
 * failure and turns it into an empty AdsInfo, so an ad error does not fail the combined stream.
 */
package pl.wp.player.api

import io.reactivex.Observable
import pl.wp.player.ClipNotFoundException
import pl.wp.player.MidrollMetadata
import pl.wp.player.api.ads.impl.wptv.AdsApiParamsFromClipCall
import pl.wp.player.api.ads.impl.wptv.AdsService
import pl.wp.player.api.clip.impl.wptv.ClipService
import pl.wp.player.api.stream.impl.wptv.LiveStreamService
import pl.wp.player.logger.Log
import pl.wp.player.model.AdsInfo
import pl.wp.player.model.Clip
import pl.wp.player.model.ClipResources
import pl.wp.player.model.Segmented
import pl.wp.player.model.builder.AdBuilder
import java.io.IOException

class ClipResourcesServiceImpl(
    private val clipService: ClipService,
    private val adsService: AdsService,
    private val liveStreamService: LiveStreamService
) : ClipResourcesService {

    override fun addAdsApiParamsOverrides(adsApiParamsOverrides: Map<String, Any>?) {
        adsService.addAdsApiParamsOverrides(adsApiParamsOverrides)
    }

    override fun callForClipResourcesWithId(id: String): Observable<ClipResources> {
        // An IOException from the clip info call passes through unchanged, while any other error
        // becomes ClipNotFoundException; ads are requested only after clip info arrives.
        return clipService
            .callForClipInfo(id)
            .onErrorResumeNext { throwable: Throwable ->
                Observable.error((throwable as? IOException) ?: ClipNotFoundException())
            }
            .flatMap { clipInfoData ->
                getAds(clipInfoData.adsApiParamsFromClipCall)
                    .map { adsInfo ->
                        ClipResources(clipInfoData.mainClip, adsInfo)
                    }
            }
    }

    override fun callForLiveStreamResourcesWithId(id: String): Observable<ClipResources> {
        return liveStreamService.callForLiveStreamClipById(id).map {
            ClipResources(it, emptyList())
        }
    }

    override fun callForLiveStreamResourcesWithUrl(url: String): Observable<ClipResources> {
        return liveStreamService.callForLiveStreamClipByUrl(url).map {
            ClipResources(it, emptyList())
        }
    }

    override fun callForAdsOnly(): Observable<ClipResources> {
        // defer postpones the ads service call until subscription, and the null parameters mean no
        // clip-derived values are sent.
        return Observable.defer { getAds(null) }.map { ClipResources(null, it) }
    }

    override fun callForMidroll(midrollMetadata: MidrollMetadata): Observable<ClipResources> {
        // The filter drops any AdsInfo with no ads, so the result completes without emitting, and
        // the jingle code below can read ads[0] without an empty list.
        return getAds(
            AdsApiParamsFromClipCall(
                midrollMetadata.durationInSec,
                0,
                0,
                0,
                midrollMetadata.rekid,
                midrollMetadata.durationInSec
            )
        ).filter { it.ads.isNotEmpty() }
            .map { adsInfo ->
                toClipResourcesWithMidrollJingles(adsInfo, midrollMetadata)
            }
    }

    private fun toClipResourcesWithMidrollJingles(
        adsInfo: AdsInfo,
        midrollMetadata: MidrollMetadata
    ): ClipResources {
        // The list is copied so jingles can be inserted; the pre jingle goes in first at index 0,
        // then the post jingle is appended at the end. Example: ads [A with segmentCount 3, B]
        // plus both jingle URIs gives [preJingle with 3, A cloned with 0, B, postJingle].
        var ads = ArrayList(adsInfo.ads)
        ads = getPreMidrollJingleAndAttachTo(midrollMetadata, ads)
        ads = getPostMidrollJingleAndAttachTo(midrollMetadata, ads)

        val adsInfoWithJingles = AdsInfo(adsInfo.maxSegmentCount, ads)
        return ClipResources(midrollMetadata.mainClip, adsInfoWithJingles)
    }

    private fun getPreMidrollJingleAndAttachTo(
        midrollMetadata: MidrollMetadata,
        ads: ArrayList<Clip>
    ): ArrayList<Clip> {
        // The first ad's segment count, or 0 when null, moves to the pre jingle, and the first ad
        // is replaced by its clone(0) copy only when a jingle is added.
        val firstSegment = ads[0] as Segmented
        val preMidrollJingle = getPreMidrollJingle(
            midrollMetadata,
            firstSegment.segmentCount ?: 0
        )
        if (preMidrollJingle != null) {
            ads[0] = firstSegment.clone(0)
            ads.add(0, preMidrollJingle)    //add pre-midroll jingle
        }
        return ads
    }

    private fun getPostMidrollJingleAndAttachTo(
        midrollMetadata: MidrollMetadata,
        ads: ArrayList<Clip>
    ): ArrayList<Clip> {
        // The post jingle is always built with a segment count of 0.
        val postMidrollJingle = getPostMidrollJingle(midrollMetadata)
        if (postMidrollJingle != null) {
            ads.add(postMidrollJingle)    //add post-midroll jingle
        }
        return ads
    }

    private fun getPreMidrollJingle(midrollMetadata: MidrollMetadata, segmentCount: Int): Clip? =
        midrollMetadata.preMidrollJingleUri?.let {
            getJingleClipFromUri(
                it,
                segmentCount
            )
        }

    private fun getPostMidrollJingle(midrollMetadata: MidrollMetadata): Clip? =
        midrollMetadata.postMidrollJingleUri?.let {
            getJingleClipFromUri(
                it,
                0
            )
        }

    /**
     * Both jingles are built as midroll audio ads from the given URI; build may return null, in
     * which case no jingle is attached.
     */
    private fun getJingleClipFromUri(clipUri: String, segmentCount: Int): Clip? {
        return AdBuilder.midrollAudio()
            .setClipUrl(clipUri)
            .setSegmentCount(segmentCount)
            .build()
    }

    /**
     * Errors are logged as warnings and replaced by an AdsInfo with null maxSegmentCount and no
     * ads, which callForMidroll then filters out.
     */
    private fun getAds(params: AdsApiParamsFromClipCall?): Observable<AdsInfo> {
        return adsService
            .callForAdsInfo(params)
            .doOnError { Log.warning("Error while fetching ads", it) }
            .onErrorReturn { AdsInfo(null, emptyList()) }
    }
}

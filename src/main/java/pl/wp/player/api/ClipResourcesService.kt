package pl.wp.player.api

import io.reactivex.Observable
import pl.wp.player.MidrollMetadata
import pl.wp.player.model.ClipResources

/**
 * In ClipResourcesServiceImpl, live-stream calls carry an empty ad list, and ads-only and midroll
 * calls never request clip info.
 */
interface ClipResourcesService {
    fun addAdsApiParamsOverrides(adsApiParamsOverrides: Map<String, Any>?)
    fun callForClipResourcesWithId(id: String): Observable<ClipResources>
    fun callForLiveStreamResourcesWithUrl(url: String): Observable<ClipResources>
    fun callForLiveStreamResourcesWithId(id: String): Observable<ClipResources>
    fun callForAdsOnly(): Observable<ClipResources>
    fun callForMidroll(midrollMetadata: MidrollMetadata): Observable<ClipResources>
}

/*
 * Declares live stream clip lookups by id or by URL, each emitting a MainClip.
 */
package pl.wp.player.api.stream.impl.wptv

import io.reactivex.Observable

import pl.wp.player.model.MainClip

interface LiveStreamService {
    fun callForLiveStreamClipById(id: String): Observable<MainClip>
    fun callForLiveStreamClipByUrl(url: String): Observable<MainClip>
}

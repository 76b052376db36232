/*
 * Fetches live stream JSON through the API and converts each response into a MainClip.
 */
package pl.wp.player.api.stream.impl.wptv

import io.reactivex.Observable

import pl.wp.player.model.MainClip

internal class LiveStreamServiceImpl(private val liveStreamWpTvApi: LiveStreamWpTvApi) : LiveStreamService {

    override fun callForLiveStreamClipById(id: String): Observable<MainClip> {
        // The system property overrides the base URL. The id and "full.json" are appended with no
        // separator added.
        return callForLiveStreamClipByUrl(System.getProperty("wpplayer.livestream.url", "https://media.example/a/i/admin/livestream/") + id + "full.json")
    }

    override fun callForLiveStreamClipByUrl(url: String): Observable<MainClip> {
        // Any exception thrown by the converter reaches subscribers as an onError.
        return liveStreamWpTvApi.call(url).map { LiveStreamConverter.toMainClip(it) }
    }
}

/*
 * Turns a stream of player events into tracking URLs and hands each one to a tracking service.
 * Repeated play starts are dropped first. Each remaining event is timed against the previous one
 * and combined with the latest values of four side streams derived from the same events: container
 * id, material number, autoplay flag and ad count. Every URL is built from scratch from a random
 * path segment, constant service parameters, per-event parameters and the side values. Each side
 * stream and both branches of the merge subscribe to the upstream separately.
 */
package pl.wp.player.statistic

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit.MILLISECONDS
import okhttp3.HttpUrl
import pl.wp.player.PlayerEvent
import pl.wp.player.PlayerEventType
import pl.wp.player.PlayerEventType.*
import pl.wp.player.util.getIndex

/**
 * Returns the subscription from subscribe. serviceId defaults to a new random number on each call,
 * so two trackWith calls on the same events report different vid values unless one is passed. The
 * scheduler supplies the clock for the intervals.
 */
fun Observable<PlayerEvent>.trackWith(
    service: TrackingEventService,
    serviceName: String,
    serviceId: String = randomId(),
    timeIntervalScheduler: Scheduler = Schedulers.trampoline()
) = mapToTrackEventUrl(serviceName, serviceId, timeIntervalScheduler)
    .subscribe { service.trackEventUrl(it) }

// keeps only the first PLAYING_STARTED after each clip initialization, passes all other events through
private fun Observable<PlayerEvent>.filterOutRepeatedPlayEvents(): Observable<PlayerEvent> =
    Observable.merge(getFirstPlayAfterInit(), getAllExceptPlay())

/**
 * Only these two types are compared, so a run of PLAYING_STARTED collapses to its first item:
 * init, play, play, init, play yields play, play. A play before any init also passes, because it
 * is the first item seen.
 */
private fun Observable<PlayerEvent>.getFirstPlayAfterInit(): Observable<PlayerEvent> =
    filter { it.type in listOf(PLAYING_STARTED, CLIP_INITIALIZING_FINISHED) }
        .distinctUntilChanged<PlayerEventType> { it.type }
        .filter { it.type == PLAYING_STARTED }

private fun Observable<PlayerEvent>.getAllExceptPlay(): Observable<PlayerEvent> =
    filter { it.type != PLAYING_STARTED }

/**
 * timeInterval gives the milliseconds since the previous surviving event, counted from
 * subscription for the first. withLatestFrom emits nothing until every side stream has produced a
 * value; three of them have a startWith default, but getMaterialNr gets none here. The ad total is
 * sent only for ad events.
 */
private fun Observable<PlayerEvent>.mapToTrackEventUrl(
    serviceName: String,
    serviceId: String,
    timeIntervalScheduler: Scheduler
): Observable<String> =
    filterOutRepeatedPlayEvents().filterTrackableEvents()
        .timeInterval(timeIntervalScheduler)
        .withLatestFrom(
            getMediaContainerId(),
            getMaterialNr(),
            getAutoPlay(),
            getAdTotalCount()
        ) { eventWithTime, containerId, materialNr, autoPlay, adTotalCount ->
            HttpUrl.Builder()
                .addBaseSegments()
                .addConstParameters(serviceName, serviceId)
                .addEventBasedParameters(eventWithTime.value(), eventWithTime.time(MILLISECONDS))
                .addOptionalParameter("mco", containerId)
                .addOptionalParameter("mno", materialNr)
                .addOptionalParameter("min", autoPlay)
                .addOptionalParameter("mac", adTotalCount.takeIf { eventWithTime.value().isAd })
                .build()
                .toString()
        }

private fun Observable<PlayerEvent>.getMaterialNr(): Observable<Int> =
    filter { it.type == CLIP_INITIALIZING_FINISHED }.getIndex()

/**
 * The flag stays "1" from an autoplay start until the next pause, and reads "0" before either
 * event arrives.
 */
private fun Observable<PlayerEvent>.getAutoPlay(): Observable<String> =
    filter { it.type in listOf(STARTED_WITH_AUTO_PLAY, PLAYING_PAUSED) }
        .map { if (it.type == STARTED_WITH_AUTO_PLAY) "1" else "0" }
        .startWith("0")

/**
 * Each player initialization starts a new id. The startWith id is drawn once, when this stream is
 * built, and covers events before the first initialization.
 */
private fun Observable<PlayerEvent>.getMediaContainerId(): Observable<String> =
    filter { it.type == PLAYER_INITIALIZING_STARTED }
        .map { randomAlphaNumId() }
        .startWith(randomAlphaNumId())

/**
 * Keeps the ad count of the first NEW_VIDEO_RESOURCES after each player initialization and ignores
 * later ones until the next initialization. A null count becomes 0, and 0 is used until a count
 * arrives.
 */
private fun Observable<PlayerEvent>.getAdTotalCount(): Observable<Int> =
    filter { it.type == NEW_VIDEO_RESOURCES || it.type == PLAYER_INITIALIZING_STARTED }
        .distinctUntilChanged<PlayerEventType> { it.type }
        .filter { it.type == NEW_VIDEO_RESOURCES }
        .map { it.adCount ?: 0 }
        .startWith(0)

/**
 * The statistics server; the "wpplayer.tracking.url" setting points it elsewhere.
 */
private val trackingUrl: HttpUrl
    get() = HttpUrl.get(System.getProperty("wpplayer.tracking.url", "http://tracking.example"))

/**
 * trackingUrl re-reads the system property on each access. Only its host and port are used; the
 * scheme is always http. The random segment after "r" makes every request path differ.
 */
private fun HttpUrl.Builder.addBaseSegments(): HttpUrl.Builder = this
    .scheme("http")
    .host(trackingUrl.host())
    .port(trackingUrl.port())
    .addPathSegment("r" + randomId())
    .addPathSegment("media.gif")

/**
 * msn is always "1". SN and vid stay the same for every URL produced by one trackWith call.
 */
private fun HttpUrl.Builder.addConstParameters(
    serviceName: String,
    serviceId: String
): HttpUrl.Builder = this
    .addOptionalParameter("SN", serviceName)
    .addOptionalParameter("vid", serviceId)
    .addOptionalParameter("msn", "1")

private fun HttpUrl.Builder.addEventBasedParameters(
    event: PlayerEvent,
    interval: Long
): HttpUrl.Builder {
    // Most values come straight from the event. The two times are converted from milliseconds by
    // msToSecString, and mc also uses the interval since the previous tracked event.
    return addOptionalParameter("mu", event.clipUrl)
        .addOptionalParameter("mad", event.mediaAdRequest)
        .addOptionalParameter("mow", event.mediaOwner)
        .addOptionalParameter("mtm", event.mediaTimeMs.msToSecString())
        .addOptionalParameter("mtt", event.mediaTotalTimeMs.msToSecString())
        .addOptionalParameter("mp", event.mediaType)
        .addOptionalParameter("mc", event.getMediaCurrentTime(interval))
        .addOptionalParameter("dt", event.dataType)
        .addOptionalParameter("mdq", event.mediaQuality)
        .addOptionalParameter("mre", event.mediaPlayerSource)
        .addOptionalParameter("maf", event.mediaAdForm)
        .addOptionalParameter("man", event.mediaAdBlockNumber)
        .addOptionalParameter("mat", event.mediaAdNumberInBlock)
        .addOptionalParameter("mas", event.mediaAdServer)
        .addOptionalParameter("maz", event.mediaAdBlockSegmentCount)
        .addOptionalParameter("mom", event.mediaId)
        .addOptionalParameter("mst", event.mediaStreamType)
}

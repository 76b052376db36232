/*
 * Derives statistics fields from player events and reduces the event stream to a PlayerState. The
 * extension properties map one event to text codes, returning null when a field does not apply.
 * playerStates runs isError, isDead and isInitializing over the same source and combines their
 * latest flags.
 */
package pl.wp.player.statistic

import io.reactivex.Observable
import io.reactivex.functions.Function3
import pl.wp.player.PlayerEvent
import pl.wp.player.PlayerEventType
import pl.wp.player.util.or
import pl.wp.player.util.switchTo
import pl.wp.player.util.takeEagerlyUntil

internal val PlayerEvent.mediaType
    get() = if (isAd) "reklama" else "material"

/**
 * Ad-only fields are null for content, which addOptionalParameter leaves out of a URL.
 */
internal val PlayerEvent.mediaAdBlockNumber
    get() = if (isAd) "1" else null

internal val PlayerEvent.mediaAdNumberInBlock
    get() = if (isAd) "1" else null

internal val PlayerEvent.mediaAdServer
    get() = if (isAd) "OAS" else null

/**
 * Codes for started, heart beat and finished events; any other type gives null.
 */
internal val PlayerEvent.dataType
    get() = when (type) {
        PlayerEventType.PLAYING_STARTED -> "s"
        PlayerEventType.PLAYING_HEART_BEAT -> "m"
        PlayerEventType.PLAYING_FINISHED -> "e"
        else -> null
    }

/**
 * True unless the whole second is a multiple of ten: 25000 ms gives 25 % 10 = 5, intermediate;
 * 30000 ms gives 0, not intermediate.
 */
internal fun PlayerEvent.isIntermediateBeat() =
    (mediaTimeMs / 1000) % 10 > 0

/**
 * Started events always report zero; others report interval truncated to seconds.
 */
internal fun PlayerEvent.getMediaCurrentTime(interval: Long) =
    when (type) {
        PlayerEventType.PLAYING_STARTED -> "0"
        else -> interval.msToSecString()
    }

/**
 * startWith emits OTHER at once; replay(1) with autoConnect shares one upstream subscription and
 * hands the latest state to late subscribers.
 */
internal val Observable<PlayerEvent>.playerStates: Observable<PlayerState>
    get() = Observable.combineLatest(
            isError(),
            isDead(),
            isInitializing(),
            Function3<Boolean, Boolean, Boolean, PlayerState> {
                isError, isDead, isInitializing ->
                when {
                    // Branch order sets priority: a dead player reads DEAD even while initializing
                    // or in error.
                    isDead -> PlayerState.DEAD
                    isInitializing -> PlayerState.INITIALIZING
                    isError -> PlayerState.ERROR
                    else -> PlayerState.OTHER
                }
            })
            .startWith(PlayerState.OTHER)
            .distinctUntilChanged()
            .replay(1)
            .autoConnect()
            .takeEagerlyUntil { it == PlayerState.DEAD }

/**
 * startWith(false) gives combineLatest a first value before any matching event arrives.
 */
internal fun Observable<PlayerEvent>.isError() =
    map(PlayerEvent::type).switchTo(listOf(PlayerEventType.PLAYER_ERROR),
            listOf(PlayerEventType.PLAYER_INITIALIZING_STARTED,
                PlayerEventType.CLIP_INITIALIZING_STARTED))
            .startWith(false)

internal fun Observable<PlayerEvent>.isDead() =
    map(PlayerEvent::type).switchTo(listOf(PlayerEventType.PLAYER_DESTROY))
            .startWith(false)

internal fun Observable<PlayerEvent>.isInitializing() =
    isClipInitializing().or(isVideoSourceInitializing())

internal fun Observable<PlayerEvent>.isClipInitializing() =
        map(PlayerEvent::type).switchTo(listOf(PlayerEventType.CLIP_INITIALIZING_STARTED),
                listOf(PlayerEventType.CLIP_INITIALIZING_FINISHED,
                    PlayerEventType.PLAYER_ERROR, PlayerEventType.PLAYER_DESTROY))
                .startWith(false)

internal fun Observable<PlayerEvent>.isVideoSourceInitializing() =
        map(PlayerEvent::type).switchTo(listOf(PlayerEventType.VIDEO_SOURCE_INITIALIZING_STARTED),
                listOf(PlayerEventType.VIDEO_SOURCE_INITIALIZING_FINISHED,
                        PlayerEventType.PLAYER_ERROR, PlayerEventType.PLAYER_DESTROY))
                .startWith(false)

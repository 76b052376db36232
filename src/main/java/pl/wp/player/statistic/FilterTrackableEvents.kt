package pl.wp.player.statistic

import io.reactivex.Observable
import pl.wp.player.PlayerEvent
import pl.wp.player.PlayerEventType
import pl.wp.player.util.filterOut

/**
 * Keeps only started, heart-beat and finished events, dropping IMA3 events
 * and intermediate heart beats.
 */
internal fun Observable<PlayerEvent>.filterTrackableEvents() =
    Observable.merge(
        filter { it.type == PlayerEventType.PLAYING_STARTED }
            .filterOut { it.isIma3 },
        filter { it.type == PlayerEventType.PLAYING_HEART_BEAT }
            .filterOut { it.isIma3 || it.isIntermediateBeat() },
        filter { it.type == PlayerEventType.PLAYING_FINISHED }
            .filterOut { it.isIma3 }
    )

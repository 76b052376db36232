package pl.wp.player.statistic

import io.reactivex.Observable

/**
 * Emits [Unit] as a clock tick each time the millisecond value reaches a new whole second,
 * skipping the first second.
 */
internal fun Observable<Long>.heartBeatClock() =
    map { it / 1000L }
    .filter { it > 0 }
    .distinctUntilChanged()
    .map { Unit }

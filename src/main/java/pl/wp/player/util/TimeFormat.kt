/*
 * Formats a position and a duration in milliseconds as minutes:seconds pairs; for example, 125000
 * and 600000 give 02:05 / 10:00.
 */
package pl.wp.player.util

import java.util.Locale
import java.util.concurrent.TimeUnit

private val Long.msToMin: Long
    get() = TimeUnit.MILLISECONDS.toMinutes(this)
private val Long.msToSec: Long
    get() = TimeUnit.MILLISECONDS.toSeconds(this)
private val Long.minToSec: Long
    get() = TimeUnit.MINUTES.toSeconds(this)

/**
 * Minutes do not wrap into hours, so 3725000 ms prints as 62:05.
 */
internal fun formatPlayerTime(currentTime: Long, duration: Long) = String.format(
        Locale.getDefault(),
        PLAYER_TIME_FORMAT,
        currentTime.msToMin,
        currentTime.msToSec - currentTime.msToMin.minToSec,
        duration.msToMin,
        duration.msToSec - duration.msToMin.minToSec
)

private var PLAYER_TIME_FORMAT = "%02d:%02d / %02d:%02d"

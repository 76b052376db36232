/*
 * Bundles the schedulers for subscribing, observing and reading time, and gives the current time
 * in milliseconds.
 */
package pl.wp.player.impl

import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

data class SchedulersWrapper(
    val subscribeOnScheduler: Scheduler,
    val observeOnScheduler: Scheduler,
    val virtualCurrentTimeProvider: Scheduler
)

fun SchedulersWrapper.getCurrentTime() = virtualCurrentTimeProvider.now(TimeUnit.MILLISECONDS)

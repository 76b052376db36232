package pl.wp.player.impl

import io.reactivex.Scheduler

/**
 * In this code the third scheduler is only read as a clock through now().
 */
data class SchedulersWrapper(
    val subscribeOnScheduler: Scheduler,
    val observeOnScheduler: Scheduler,
    val virtualCurrentTimeProvider: Scheduler
)

@file:JvmName("SchedulersWrapperKt")

package pl.wp.player.impl

import java.util.concurrent.TimeUnit

/**
 * Milliseconds on the scheduler's clock; retry throttling compares only values taken from here.
 */
fun SchedulersWrapper.getCurrentTime() = virtualCurrentTimeProvider.now(TimeUnit.MILLISECONDS)

/*
 * Emits quartile progress events for a clip: every 200 ms the timer calls tick, which compares the
 * current time with videoDuration and publishes FirstQuartile, Midpoint and ThirdQuartile through
 * a subject. start resets the published set first, so events can fire again on a new run.
 */
package pl.wp.player.view.mediaplayer.impl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.HashSet
import java.util.concurrent.TimeUnit
import pl.wp.player.model.ClipEvent
import pl.wp.player.view.mediaplayer.CurrentMediaTimeProvider

internal class MediaClock(private val currentMediaTimeProvider: CurrentMediaTimeProvider) {

    private val events = PublishSubject.create<ClipEvent>()

    private val clock = Observable.interval(CLOCK_INTERVAL, TimeUnit.MILLISECONDS)

    private var clockSubscription: Disposable? = null

    /**
     * Holds events already sent so each goes out once until reset.
     */
    private val publishedEvents = HashSet<ClipEvent>(5)

    var videoDuration: Long = 0

    fun start() {
        reset()
        clockSubscription = clock.subscribe { tick() }
    }

    /**
     * False when never started, since the null subscription does not compare equal to false.
     */
    fun isRunning() = clockSubscription?.isDisposed == false

    fun reset() {
        clockSubscription?.dispose()
        publishedEvents.clear()
    }

    @SuppressWarnings("ComplexCondition")
    fun tick() {
        // A duration of zero or less makes tick do nothing.
        if (videoDuration > 0) {
            // With videoDuration 8000, time 4100 passes the 2000 and 4000 marks, so FirstQuartile
            // then Midpoint go out on the same tick.
            if (currentMediaTimeProvider.getCurrentTime() >= videoDuration / 4) {
                publishEventOnce(ClipEvent.FirstQuartile)
            }
            if (currentMediaTimeProvider.getCurrentTime() >= videoDuration / 2) {
                publishEventOnce(ClipEvent.Midpoint)
            }
            if (currentMediaTimeProvider.getCurrentTime() >= videoDuration * 3 / 4) {
                publishEventOnce(ClipEvent.ThirdQuartile)
            }
        }
    }

    fun events(): Observable<ClipEvent> = events

    private fun publishEventOnce(event: ClipEvent) {
        if (!publishedEvents.contains(event)) {
            events.onNext(event)
            publishedEvents.add(event)
        }
    }

    companion object {
        private const val CLOCK_INTERVAL: Long = 200 //in milliseconds
    }
}

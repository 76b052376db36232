/*
 * Counts down until an ad may be skipped: each time value from the stream becomes whole seconds
 * left for the control panel, and at zero the info is swapped for the skip button and the
 * subscription ends.
 */
package pl.wp.player.view.controlpanel.impl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import pl.wp.player.impl.SchedulersWrapper

class SkippableAdTimer(
        private val currentVideoTimeProvider: Observable<Long>,
        private val view: ControlPanelView,
        val schedulersWrapper: SchedulersWrapper
) {

    private var subscription: Disposable? = null

    fun startUpdatingSkipTime(millisecondsToSkip: Long) {
        subscription = currentVideoTimeProvider
                .observeOn(schedulersWrapper.observeOnScheduler)
                .subscribe { currentTime ->

                    val avaliableAdSkipDelayInSeconds = (millisecondsToSkip - currentTime + 1000) / 1000

                    // Adding 1000 before integer division rounds up: with 5000 ms to skip, time
                    // 3500 gives 2500/1000 = 2, and only past 5000 does it reach 0.
                    if (avaliableAdSkipDelayInSeconds <= 0) {
                        view.hideSkippableAdInfo()
                        view.showSkippableAdButton()
                        subscription?.dispose()
                    } else {
                        view.showSkippableAdInfo()
                        view.setSkippableAdInfoTime(avaliableAdSkipDelayInSeconds)
                    }
                }
    }

    fun stopUpdatingSkipTime() {
        subscription?.dispose()
    }
}

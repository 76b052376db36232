/*
 * Shows and hides the panel content and runs a four-second auto-hide timer. There is at most one
 * pending hide, and it is cancelled by hiding, by turning auto-hiding off and by starting a seek.
 * Showing the panel or finishing a seek restarts the timer only while autoHidingEnabled is true.
 */
package pl.wp.player.view.controlpanel.impl

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import pl.wp.player.impl.SchedulersWrapper
import java.util.concurrent.TimeUnit

internal class ControlPanelVisibilityManager(
    private val view: ControlPanelView,
    val schedulersWrapper: SchedulersWrapper
) {

    /**
     * Overwritten on each start; showControlPanel disposes the previous timer before starting a
     * new one.
     */
    private var delayedHideControlPanelSubscription: Disposable? = null
    private var autoHidingEnabled: Boolean = false

    // Toggles the control panel content visibility
    val toggleControlPanel: () -> Unit = {
        if (view.isControlPanelVisible) {
            hideControlPanel()
        } else {
            showControlPanel()
        }
    }

    fun hideControlPanel() {
        view.hideControlPanelContent()
        stopAutoHideProgress()
    }

    fun stopAutoHideProgress() {
        delayedHideControlPanelSubscription?.dispose()
    }

    fun showControlPanel() {
        view.showControlPanelContent()
        stopAutoHideProgress()
        maybeStartAutoHideProgress()
    }

    private fun maybeStartAutoHideProgress() {
        if (autoHidingEnabled) {
            startAutoHideProgress()
        }
    }

    // Hides the control panel after four seconds
    private fun startAutoHideProgress() {
        // The delay runs on RxJava's default scheduler for delay, and the hide runs on
        // observeOnScheduler.
        delayedHideControlPanelSubscription = Observable.just(Unit)
            .delay(4, TimeUnit.SECONDS)
            .observeOn(schedulersWrapper.observeOnScheduler)
            .subscribe {
                hideControlPanel()
            }
    }

    /**
     * Hides the panel at once; the next click shows it again and starts the four-second timer.
     */
    fun enableAutoHiding() {
        autoHidingEnabled = true
        hideControlPanel()
    }

    fun disableAutoHiding() {
        autoHidingEnabled = false
        stopAutoHideProgress()
    }

    fun seekStarted() {
        stopAutoHideProgress()
    }

    /**
     * A seek released at 10 s hides the panel at 14 s if auto-hiding is on.
     */
    fun seekFinished() {
        maybeStartAutoHideProgress()
    }
}

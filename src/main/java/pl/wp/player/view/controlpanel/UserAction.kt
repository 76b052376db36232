/*
 * Inputs the control panel emits through getUserActions, where only Seek carries data, a target
 * position in milliseconds.
 */
package pl.wp.player.view.controlpanel

sealed class UserAction {
    /**
     * These are plain classes rather than objects, so each emitted action is a distinct instance.
     */
    class Play : UserAction()
    class Pause : UserAction()
    class Skip : UserAction()
    class Seek(val miliseconds: Long) : UserAction()
    class SwitchQuality : UserAction()
    class ChangeFullScreenState : UserAction()
    class ClickThrough : UserAction()
    class Retry : UserAction()
}

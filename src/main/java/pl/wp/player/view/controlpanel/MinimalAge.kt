/*
 * Age ratings passed to the control panel together with the title and description.
 */
package pl.wp.player.view.controlpanel

enum class MinimalAge {
    AGE7,
    AGE12,
    AGE16,
    AGE18,
    DEFAULT
}

/*
 * Derives the full-screen button's icon and visibility from the full-screen state.
 */
package pl.wp.player.view.controlpanel.impl.mapper

import android.support.annotation.DrawableRes
import android.view.View
import pl.wp.player.R
import pl.wp.player.fullscreen.FullScreenState

/**
 * Any state other than ON, DISABLED included, gets the off icon.
 */
@DrawableRes
fun FullScreenState.toIcon() = if (this == FullScreenState.ON)
    R.drawable.wppl_control_panel_full_screen_on_icon
else
    R.drawable.wppl_control_panel_full_screen_off_icon

/**
 * Only DISABLED hides the button with GONE.
 */
fun FullScreenState.getVisibility() = if (this == FullScreenState.DISABLED) View.GONE else View.VISIBLE

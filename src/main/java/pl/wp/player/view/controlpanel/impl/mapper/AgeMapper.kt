/*
 * Converts a numeric age rating to MinimalAge, and a MinimalAge to its control panel icon.
 */
package pl.wp.player.view.controlpanel.impl.mapper

import android.support.annotation.DrawableRes
import pl.wp.player.R
import pl.wp.player.view.controlpanel.MinimalAge

/**
 * DEFAULT and any rating not listed below get the default icon.
 */
@DrawableRes
fun MinimalAge.toIcon() = when (this) {
    MinimalAge.AGE7 -> R.drawable.wppl_control_panel_minimal_age_7_icon
    MinimalAge.AGE12 -> R.drawable.wppl_control_panel_minimal_age_12_icon
    MinimalAge.AGE16 -> R.drawable.wppl_control_panel_minimal_age_16_icon
    MinimalAge.AGE18 -> R.drawable.wppl_control_panel_minimal_age_18_icon
    else -> R.drawable.wppl_control_panel_minimal_age_default_icon
}

/**
 * Only the exact values 7, 12, 16 and 18 map to a rating; any other number, such as 15, falls back
 * to DEFAULT.
 */
fun Int.toMinimalAge() = when (this) {
    7 -> MinimalAge.AGE7
    12 -> MinimalAge.AGE12
    16 -> MinimalAge.AGE16
    18 -> MinimalAge.AGE18
    else -> MinimalAge.DEFAULT
}

/*
 * Picks the HD button icon from the video quality.
 */
package pl.wp.player.view.controlpanel.impl.mapper

import android.support.annotation.DrawableRes
import pl.wp.player.R
import pl.wp.player.quality.VideoQuality

/**
 * Only HD gets the on icon; every other quality gets the off icon.
 */
@DrawableRes
fun VideoQuality.toIcon() = if (this == VideoQuality.HD)
    R.drawable.wppl_control_panel_hd_on_icon
else
    R.drawable.wppl_control_panel_hd_off_icon

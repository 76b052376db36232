/*
 * Maps each error type to the string resource shown for it.
 */
package pl.wp.player.view.controlpanel.impl.mapper

import android.support.annotation.StringRes
import pl.wp.player.R
import pl.wp.player.view.controlpanel.ErrorType

/**
 * With no else branch, this when must cover every ErrorType, so an unmapped new value fails to
 * compile.
 */
@StringRes
fun ErrorType.toTextResId() = when (this) {
    ErrorType.CONNECTION_ERROR -> R.string.wppl_error_connection
    ErrorType.CODEC_ERROR -> R.string.wppl_error_codec
    ErrorType.CLIP_NOT_FOUND -> R.string.wppl_error_clip_not_found
}

/*
 * Toggles view visibility; hide uses GONE, so hidden views also give up their layout space.
 */
package pl.wp.player.util

import android.view.View

internal fun hideViews(vararg views: View) = views.forEach(View::hide)
internal fun View.hide() {
    visibility = View.GONE
}
internal fun showViews(vararg views: View) = views.forEach(View::show)
internal fun View.show() {
    visibility = View.VISIBLE
}
/**
 * An INVISIBLE view also reads false.
 */
internal val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

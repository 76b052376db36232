/*
 * FrameLayout used as the IMA ad display container; create builds one from the layer's context and
 * adds it as a child of that layer, and destroy removes it from whatever ViewGroup currently holds
 * it.
 */
package pl.wp.player.ima3.impl

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class Ima3PlayerAdContainer : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun destroy() {
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        fun create(imaLayer: ViewGroup): Ima3PlayerAdContainer {
            val ima3PlayerAdContainer = Ima3PlayerAdContainer(imaLayer.context)
            imaLayer.addView(ima3PlayerAdContainer)
            return ima3PlayerAdContainer
        }
    }
}

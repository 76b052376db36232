/*
 * A FrameLayout that stacks three child layers, for the media player view, the IMA content and the
 * control panel. The layers are built lazily the first time any of the layer getters is read.
 */
package pl.wp.player.view

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

class WPPlayerView : FrameLayout {

    /**
     * Children are added in this order, so later layers draw over earlier ones: the control panel
     * sits above the IMA layer, which sits above the media view.
     */
    private val layers by lazy {
        val mediaPlayerViewLayer = FrameLayout(context)
        addView(mediaPlayerViewLayer)
        val imaLayer = FrameLayout(context)
        addView(imaLayer)
        val controlPanelLayer = FrameLayout(context)
        addView(controlPanelLayer)
        Layers(mediaPlayerViewLayer, imaLayer, controlPanelLayer)
    }
    val mediaPlayerViewLayer: ViewGroup
        get() = layers.mediaPlayerViewLayer
    val imaLayer: ViewGroup
        get() = layers.imaLayer
    val controlPanelLayer: ViewGroup
        get() = layers.controlPanelLayer

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    data class Layers(
            val mediaPlayerViewLayer: ViewGroup,
            val imaLayer: ViewGroup,
            val controlPanelLayer: ViewGroup
    )
}

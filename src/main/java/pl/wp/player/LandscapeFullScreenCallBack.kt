/*
 * Extends the default full-screen behaviour by forcing landscape while in full screen and putting
 * the earlier orientation back afterwards. The orientation requested before entering is kept in a
 * field that the disable path reads back.
 */
package pl.wp.player

import android.app.Activity
import android.content.pm.ActivityInfo

open class LandscapeFullScreenCallBack constructor(private val activity: Activity,
                                                   hideUI: DefaultFullScreenCallBack.HideUIExceptPlayer,
                                                   restoreUI: DefaultFullScreenCallBack.RestoreUIAroundPlayer) : DefaultFullScreenCallBack(activity, hideUI, restoreUI) {
    private var originalOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    override fun onEnableFullScreen() {
        // This is captured before super runs and before landscape is requested. A disable without
        // an earlier enable puts back UNSPECIFIED, the field's initial value.
        originalOrientation = activity.requestedOrientation
        super.onEnableFullScreen()

        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onDisableFullScreen() {
        super.onDisableFullScreen()

        activity.requestedOrientation = originalOrientation
    }

    constructor(activity: Activity) : this(activity,
            hideUI = object : DefaultFullScreenCallBack.HideUIExceptPlayer {
                override fun hideUIExceptPlayer() {}
            }, restoreUI = object : DefaultFullScreenCallBack.RestoreUIAroundPlayer {
        override fun restoreUIAroundPlayer() {}
    }
    )
}

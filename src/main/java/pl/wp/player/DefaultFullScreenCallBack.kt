/*
 * Implements the player's full-screen callback by changing window flags and system UI visibility,
 * then calling caller-supplied hooks. Entering full screen hides the status bar, plus the
 * navigation bar with sticky immersive mode on KitKat and later, and then calls
 * hideUIExceptPlayer. Leaving full screen restores the window first and then calls
 * restoreUIAroundPlayer. The secondary constructor supplies hooks that do nothing.
 */
package pl.wp.player

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager

open class DefaultFullScreenCallBack constructor(private val activity: Activity,
                                                 private val hideUI: HideUIExceptPlayer,
                                                 private val restoreUI: RestoreUIAroundPlayer) : WPPlayer.FullScreenCallBack {

    @Suppress("deprecation")
    private fun hideSystemUI() {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        var systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_FULLSCREEN

        // The navigation-hiding and immersive flags are only added from KitKat on, so older
        // devices get just the layout-stable and fullscreen flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            systemUiVisibility = systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        activity.window.decorView.systemUiVisibility = systemUiVisibility
    }

    @Suppress("deprecation")
    private fun showSystemUI() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every system UI flag set in hideSystemUI.
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    override fun onEnableFullScreen() {
        hideSystemUI()
        hideUI.hideUIExceptPlayer()
    }

    override fun onDisableFullScreen() {
        showSystemUI()
        restoreUI.restoreUIAroundPlayer()
    }

    /**
     * Both hook interfaces have empty default bodies, so an implementer may leave the method out.
     */
    interface HideUIExceptPlayer {
        fun hideUIExceptPlayer() {}
    }

    interface RestoreUIAroundPlayer {
        fun restoreUIAroundPlayer() {}
    }

    constructor(activity: Activity) : this(activity,
            hideUI = object : HideUIExceptPlayer {
                override fun hideUIExceptPlayer() {}
            }, restoreUI = object : RestoreUIAroundPlayer {
        override fun restoreUIAroundPlayer() {}
    }
    )
}

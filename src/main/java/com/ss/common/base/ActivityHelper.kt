package com.ss.common.base

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.WindowManager

/**
 * Window and status-bar styling shared by the activities.
 */
object ActivityHelper {

    /** Before super.onCreate: the window goes full screen. */
    fun prepare(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /** After super.onCreate: the window draws a black status bar, as the terminal screens have. */
    fun setup(activity: Activity) {
        setStatusBarColor(activity, Color.BLACK)
    }

    /** The status bar takes the theme's colorPrimaryDark. */
    fun applyStatusBarTheme(activity: Activity) {
        val value = TypedValue()
        if (activity.theme.resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
            setStatusBarColor(activity, value.data)
        }
    }

    /** The content is laid out under a transparent status bar. */
    fun applyNoToolBarTheme(activity: Activity) {
        setStatusBarColor(activity, Color.TRANSPARENT)
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /** Hides the status bar until the user swipes it in. */
    fun immerse(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    private fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}

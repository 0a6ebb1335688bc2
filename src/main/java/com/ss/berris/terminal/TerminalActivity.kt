/*
 * Terminal-style host activity that picks its fragment from a launch flag and pauses and resumes
 * analytics along with its own lifecycle.
 */
package com.ss.berris.terminal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import ads.logging.AnalyticsManager
import app.theme.ThemeStoreFragment as ThemeStore2Fragment
import com.ss.common.base.BaseTerminalActivity
import settings.ConfigurationsFragment as ConfigurationFragment

open class TerminalActivity : BaseTerminalActivity() {

    /**
     * A numeric flag maps 1 to the ConfigurationFragment class name, 2 to the ThemeStore2Fragment
     * class name, and any other number to an empty string. A flag that is not a number, such as a
     * class name, makes toInt throw and is returned unchanged.
     */
    override fun getFragmentClassName(intent: Intent?): String {
        var flag = super.getFragmentClassName(intent)

        // a numeric flag selects one of the known fragments
        try {
            flag = when (flag.toInt()) {
                1 -> ConfigurationFragment::class.java.name
                2 -> ThemeStore2Fragment::class.java.name
                else -> ""
            }
        } catch (e: Exception) {
        }
        return flag
    }

    override fun onPause() {
        super.onPause()
        // Analytics is paused here and resumed in onResume, so tracking follows the activity's
        // visible time.
        AnalyticsManager.pauseAll(this)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsManager.resumeAll(this)
    }

    companion object {
        fun start(context: Context, clazz: Class<out Fragment>, args: Bundle, flag: Int) {
            BaseTerminalActivity.Launcher.start(context, TerminalActivity::class.java, clazz, args, flag)
        }
    }
}

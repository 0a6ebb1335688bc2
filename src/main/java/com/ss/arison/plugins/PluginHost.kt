package com.ss.arison.plugins

import android.content.Context
import android.view.View
import com.ss.aris.open.console.Console

/**
 * Implemented by PluginBase: host context, bound console, a tag, and reselecting the plugin.
 */
interface PluginHost {

    val context: Context

    fun getConsole(): Console

    fun getTag(): String

    fun selectPlugin(view: View)
}

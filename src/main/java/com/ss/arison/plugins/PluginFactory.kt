package com.ss.arison.plugins

import pluginviews.DefaultPluginView
import pluginviews.EighthPluginView
import pluginviews.FifthPluginView
import pluginviews.FirstPluginView
import pluginviews.FourthPluginView
import pluginviews.SecondPluginView
import pluginviews.SeventhPluginView
import pluginviews.SixthPluginView
import pluginviews.ThirdPluginView

/**
 * Maps indices 0 to 8 to plugin views; any other index, negative included, yields
 * DefaultPluginView, so it never throws.
 */
object PluginFactory {
    fun createPlugin(index: Int): AbsPluginView {
        return when (index) {
            0 -> DefaultPluginView()
            1 -> FirstPluginView()
            2 -> SecondPluginView()
            3 -> ThirdPluginView()
            4 -> FourthPluginView()
            5 -> FifthPluginView()
            6 -> SixthPluginView()
            7 -> SeventhPluginView()
            8 -> EighthPluginView()
            else -> DefaultPluginView()
        }
    }
}

/*
 * Checks how PluginManager turns plugin ids into plugin classes and what it returns for an unknown
 * id. Plugins are built under Robolectric with the application context and a Console proxy, so
 * these tests cover construction only.
 */
package com.ss.arison.plugins

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.console.plugin.BatteryMemoryPlugin
import app.console.plugin.EmptyPlugin
import app.console.plugin.HudStatusPlugin
import app.console.plugin.LinearPlugin
import app.console.plugin.MatrixPlugin
import app.console.plugin.MemoryChartPlugin
import app.console.plugin.RadarPlugin
import app.console.plugin.RingClockPlugin
import app.console.plugin.RingStatusPlugin
import com.ss.aris.open.console.Console
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PluginListTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The proxy's handler ignores the method and its arguments and returns null for every call, so
     * a plugin can hold this Console without any real console behind it.
     */
    private val console = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Console::class.java)) { _, _, _ -> null } as Console

    /**
     * Only the id changes between calls; the first argument 1 and the null arguments stay the same
     * for every assertion.
     */
    private fun create(id: Int) = PluginManager.createPlugin(1, id, null, context, console, null)

    @Test
    fun idsMapToTheirPluginClasses() {
        assertTrue(create(5) is MatrixPlugin)
        // Each id builds the plugin that its preview (plugin_memory, plugin_h2d1, plugin_h3d, plugin_hud) shows.
        assertTrue(create(6) is MemoryChartPlugin)
        assertTrue(create(17) is RingStatusPlugin)
        assertTrue(create(18) is RingClockPlugin)
        assertTrue(create(19) is HudStatusPlugin)
        assertTrue(create(10) is RadarPlugin)
        assertTrue(create(20) is LinearPlugin)
        assertTrue(create(21) is BatteryMemoryPlugin)
        assertTrue(create(99) is EmptyPlugin)
    }

    @Test
    fun unknownIdFallsBackToTheFirstListItem() {
        // The test compares pluginId values rather than instances, so it holds for whatever object
        // findPlugin returns. If the order of getPlugins() changes, the expected value follows
        // element 0.
        assertEquals(PluginManager.getPlugins()[0].pluginId, PluginManager.findPlugin(999).pluginId)
    }
}

/*
 * Checks the memory and storage percentages AbsStatusPlugin derives from system figures.
 * Robolectric shadows set ActivityManager's memory info and StatFs's block counts. The anonymous
 * subclass copies each percentage passed to onMemoryUsageChanged into reported, which the
 * cleaned-memory test reads after calling onMemoryCleanedEvent directly.
 */
package com.ss.arison.plugins

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import app.chart.MemorySampler
import com.ss.aris.open.console.Console
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class StatusFiguresTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val console = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Console::class.java)) { _, _, _ -> null } as Console
    /**
     * reported stays at -1 until onMemoryUsageChanged runs, so a callback that never fires fails
     * the assertion.
     */
    private var reported = -1

    private val plugin = object : AbsStatusPlugin(context, console, null) {
        override fun createView(parent: ViewGroup) = View(context)
        override fun onMemoryUsageChanged(memoryPct: Int, cleaned: Boolean) { reported = memoryPct }
    }

    private fun setMemory(total: Long, avail: Long) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only totalMem and availMem are set; every other MemoryInfo field keeps its default.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = total; availMem = avail })
    }

    @Test
    fun memoryFigures() {
        // Worked case: 1500 of 4000 available is 37.5 percent, asserted as 37 free, while usage is
        // asserted as 63, so the two add to 100. MemorySampler with 4000 total and 1000 available
        // gives 75.0 used, as a float.
        setMemory(4000, 1500)
        assertEquals(37, plugin.memoryFreePercent)
        assertEquals(63, plugin.getMemoryUsage())
        assertEquals(75.0f, MemorySampler.usedPercent(4000, 1000))
    }

    @Test
    fun storageFigures() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // The stats are registered for the external storage directory as 1000 blocks in total,
        // with 250 free and 250 available. That gives 25 free and 75 used.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250)
        assertEquals(25, plugin.storageFreePercent)
        assertEquals(75, plugin.getStorageUsage())
        // Once external storage is unmounted, free storage reads 0 instead of a figure from the
        // registered stats.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        assertEquals(0, plugin.storageFreePercent)
    }

    @Test
    fun cleanedMemoryGetsABonusCappedAt100() {
        // With 30 of 100 available, the callback receives 34, above the 30 percent free. With 97
        // available it receives 100, the cap named in the test.
        setMemory(100, 30)
        plugin.onMemoryCleanedEvent(PluginMarker())
        assertEquals(34, reported)
        setMemory(100, 97)
        plugin.onMemoryCleanedEvent(PluginMarker())
        assertEquals(100, reported)
    }
}

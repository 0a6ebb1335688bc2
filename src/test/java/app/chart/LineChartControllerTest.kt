/*
 * Checks that a LineChartController fed by the shadowed ActivityManager memory figures adds one
 * chart point per refresh, draws the line in the set color and reports total, available and used
 * percentage to its listener.
 */
package app.chart

import android.app.ActivityManager
import android.content.Context
import lecho.lib.hellocharts.view.LineChartView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LineChartControllerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun eachReadingBecomesAPointAndIsReported() {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 4096 and 1024 shifted left by 20 are that many mebibytes in bytes; the listener is
        // expected to get 4096 and 1024 back, and 75 is (4096 − 1024) / 4096 × 100, the used
        // share.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4096L shl 20; availMem = 1024L shl 20 })
        val view = LineChartView(context)
        var reported = Triple(0L, 0L, 0f)
        LineChartController(context, view).apply {
            setOnMemoryUpdateListener { max, avail, pct -> reported = Triple(max, avail, pct) }
            color = 0xFF00FF00.toInt()
            refresh()
            refresh()
        }
        // Two refreshes give two points, and the second point's y is that 75 percent.
        val line = view.lineChartData.lines[0]
        assertEquals(2, line.values.size)
        assertEquals(75f, line.values[1].y)
        assertEquals(0xFF00FF00.toInt(), line.color)
        assertEquals(Triple(4096L, 1024L, 75f), reported)
    }
}

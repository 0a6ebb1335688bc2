package app.chart

import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView

/**
 * A live line of the memory in use (percent of total RAM), sampled once a second over the last
 * POINTS samples. setup starts it; pause and resume follow the host; destroy stops it for good.
 */
class LineChartController(private val context: Context, private val chart: LineChartView) {

    private val handler = Handler(Looper.getMainLooper())
    private val samples = ArrayDeque<Float>()
    private var running = false
    private var destroyed = false

    /** The line colour; a change shows at once. */
    var color: Int = Color.WHITE
        set(value) {
            field = value
            draw()
        }

    private val sample = object : Runnable {
        override fun run() {
            if (!running) return
            samples.addLast(usedMemoryPercent())
            while (samples.size > POINTS) samples.removeFirst()
            draw()
            handler.postDelayed(this, 1000)
        }
    }

    fun setup() {
        chart.isInteractive = false
        chart.isViewportCalculationEnabled = false
        val viewport = Viewport(0F, 100F, (POINTS - 1).toFloat(), 0F)
        chart.maximumViewport = viewport
        chart.currentViewport = viewport
        resume()
    }

    fun pause() {
        running = false
        handler.removeCallbacks(sample)
    }

    fun resume() {
        if (running || destroyed) return
        running = true
        handler.post(sample)
    }

    fun destroy() {
        destroyed = true
        pause()
    }

    private fun draw() {
        val points = samples.mapIndexed { i, v -> PointValue(i.toFloat(), v) }
        val line = Line(points).setColor(color).setHasPoints(false).setCubic(true)
        chart.lineChartData = LineChartData(listOf(line))
        chart.maximumViewport.let { chart.currentViewport = it }
    }

    private fun usedMemoryPercent(): Float {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return if (info.totalMem > 0) 100F * (info.totalMem - info.availMem) / info.totalMem else 0F
    }

    companion object {
        private const val POINTS = 20
    }
}

package app.chart

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SubcolumnValue
import lecho.lib.hellocharts.view.ColumnChartView
import java.util.Random

/**
 * Keeps a column chart moving: from start, each column glides to a new random height every
 * second, until pause; resume goes on only after start.
 */
class ColumnChartController(context: Context, private val chart: ColumnChartView) {

    private val handler = Handler(Looper.getMainLooper())
    private val random = Random()
    private var started = false
    private var running = false

    private val step = object : Runnable {
        override fun run() {
            if (!running) return
            chart.columnChartData.columns.forEach { c -> c.values.forEach { it.setTarget(random.nextInt(100).toFloat()) } }
            chart.startDataAnimation(800)
            handler.postDelayed(this, 1000)
        }
    }

    init {
        chart.isInteractive = false
        chart.columnChartData = ColumnChartData((0 until 8).map { Column(listOf(SubcolumnValue(0F, Color.WHITE))) })
    }

    fun start() {
        started = true
        resume()
    }

    fun pause() {
        running = false
        handler.removeCallbacks(step)
    }

    fun resume() {
        if (!started || running) return
        running = true
        handler.post(step)
    }
}

/*
 * Shows MemorySampler's RAM readings as 12 bars. The base class calls draw after each sample and
 * on each colour change, and every call rebuilds the chart data.
 */
package app.chart

import android.content.Context
import lecho.lib.hellocharts.model.Column
import lecho.lib.hellocharts.model.ColumnChartData
import lecho.lib.hellocharts.model.SubcolumnValue
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.ColumnChartView

/**
 * Live RAM usage as columns, one per sample over the last 12 samples (0-100 %).
 */
class ColumnChartController(context: Context, private val chartView: ColumnChartView) : MemorySampler(context, 12) {

    /**
     * The viewport is set by hand in draw, so the chart's own touch handling and auto-fitting stay
     * off.
     */
    init {
        chartView.isInteractive = false
        chartView.isViewportCalculationEnabled = false
    }

    override fun draw() {
        val columns = samples.map { Column(listOf(SubcolumnValue(it, color))) }
        chartView.columnChartData = ColumnChartData(columns)
        // Left -0.5 and right 11.5 centre columns 0 to 11 with half a column spare on each side,
        // and top 100 fits the percent range.
        val viewport = Viewport(-0.5f, 100f, 11.5f, 0f)
        chartView.maximumViewport = viewport
        chartView.currentViewport = viewport
    }
}

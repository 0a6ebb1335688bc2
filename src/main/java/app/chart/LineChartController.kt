/*
 * Shows MemorySampler's RAM readings as a smooth filled line, which draw rebuilds from every held
 * sample each time the base class samples or the colour changes.
 */
package app.chart

import android.content.Context
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView

/**
 * Live RAM usage as a filled line over the last 30 samples (0-100 %).
 */
class LineChartController(context: Context, private val chartView: LineChartView) : MemorySampler(context, 30) {

    init {
        chartView.isInteractive = false
        chartView.isViewportCalculationEnabled = false
    }

    override fun draw() {
        // The oldest sample sits at x 0, because the base class drops readings from the front.
        val points = samples.mapIndexed { i, v -> PointValue(i.toFloat(), v) }
        val line = Line(points).setColor(color).setCubic(true).setFilled(true).setHasPoints(false).setStrokeWidth(1)
        chartView.lineChartData = LineChartData(listOf(line))
        // The fixed 0 to 29 range keeps the axis still while the list fills, so early lines cover
        // only the left part.
        val viewport = Viewport(0f, 100f, 29f, 0f)
        chartView.maximumViewport = viewport
        chartView.currentViewport = viewport
    }
}

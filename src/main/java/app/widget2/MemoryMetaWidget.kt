package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.views.ProgressLineView
import app.chart.LineChartController
import lecho.lib.hellocharts.view.LineChartView

class MemoryMetaWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData)
    : BaseMetaWidget(context, console, metaWidget) {

    private lateinit var progressView: ProgressLineView
    private lateinit var chartController: LineChartController

    override fun setPreviewStyle(color: Int) {
        progressView.setColor(color)
        chartController.color = color
        // This text view is looked up from rootView on every call instead of being cached, so
        // rootView must already hold the inflated layout.
        rootView.findViewById<TextView>(ViewIds.memoryTextTv).setTextColor(color)
    }

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_memory, viewGroup, false)

        progressView = view.findViewById(ViewIds.memoryProgressView)
        val mLineChartView = view.findViewById<LineChartView>(ViewIds.lineChartView)
        chartController = LineChartController(context, mLineChartView)
        // setup runs here, before activate/deactivate can call resume or pause on the controller.
        chartController.setup()

        val percent = freeMemoryPercent
        // Free memory is read once for the progress line. The chart is driven by chartController.
        progressView.setUpProgress(percent)

        return view
    }

    override fun deactivate() {
        super.deactivate()
        chartController.pause()
    }

    override fun activate() {
        super.activate()
        chartController.resume()
    }

    /**
     * The controller is released when the widget is recycled. Pausing alone would leave it holding
     * resources.
     */
    override fun onRecycle() {
        super.onRecycle()
        chartController.destroy()
    }
}

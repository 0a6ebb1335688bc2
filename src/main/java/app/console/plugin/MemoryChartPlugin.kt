/*
 * Shows memory usage as a line chart, a progress line and two text labels. A LineChartController
 * owns the chart and reports total, available and percentage through a listener, which
 * updateMemoryInfo turns into label text and a progress animation. The controller is registered
 * with events, started when the terminal is ready, and paused or resumed with the plugin, so
 * createView must run before any of these.
 */
package app.console.plugin

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.chart.LineChartController
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import com.ss.views.ProgressLineView
import lecho.lib.hellocharts.view.LineChartView
import hacker.world.jarvis.ai.R

class MemoryChartPlugin(context: Context, console: Console, viewGroup: ViewGroup?) :
    PluginBase(context, console, viewGroup) {
    private lateinit var chartView: LineChartView

    private lateinit var chartController: LineChartController

    private fun updateMemoryInfo(max: Long, available: Long, percentage: Float) {
        // Wraps the numbers in white font tags so only the values stand apart from the
        // level-colored label. Used is total minus available, so 4000 and 1500 give 2500.
        val status = "MEMORY INFO UPDATE<br/>TOTAL:     <font color='#FFFFFF'> ${max} </font>" +
                "<br/>USED:      <font color='#FFFFFF'> ${max - available} </font>" +
                "<br/>AVAILABLE: <font color='#FFFFFF'> ${available} </font>"

        memoryText.text = "MEMORY USAGE: $percentage%"
        infoText.text = Html.fromHtml(status)
        // toInt truncates the float, so 63.9 percent animates to 63.
        this.memoryProgress.animateTo(percentage.toInt())
    }

    override fun createView(viewGroup: ViewGroup): View {
        val root = LayoutInflater.from(mContext).inflate(R.layout.layout_plugin_memory, viewGroup, false)
        memoryProgress = root.findViewById(R.id.memoryProgressView)
        infoText = root.findViewById(R.id.infoTv)
        memoryText = root.findViewById(R.id.memoryTv)
        chartView = root.findViewById(R.id.lineChartView)
        chartController = LineChartController(mContext, chartView).apply {
            setOnMemoryUpdateListener { max, available, percentage ->
                updateMemoryInfo(max, available, percentage)
            }
        }
        return root
    }

    override fun registerEvents() {
        super.registerEvents()
        chartController.register()
    }

    override fun pausePlugin() {
        super.pausePlugin()
        chartController.pause()
    }

    override fun resumePlugin() {
        super.resumePlugin()
        chartController.resume()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        chartController.start()
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        infoText.setTextColor(level)
        memoryText.setTextColor(level)
        // The chart color is set through the controller property rather than on the chart view.
        chartController.color = level
        memoryProgress.setColor(level)
    }

    private lateinit var infoText: TextView
    private lateinit var memoryText: TextView
    private lateinit var memoryProgress: ProgressLineView

    override fun getTag() = "SYSTEM MEMORY"
}

/*
 * Builds a dashboard panel with battery, storage and memory rings, percent texts, a time text and
 * a line chart run by LineChartController. createView binds every view and creates the controller,
 * and the lifecycle overrides forward start, pause, resume and stop to the chart. Data arrives
 * through callbacks: storage once at terminal start, battery through onBatteryLevel, memory
 * through onMemoryUsageChanged and time through onTimeChanged. setLevel spreads one color value
 * across every text, every ring and the chart.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.chart.LineChartController
import com.ss.aris.open.console.Console
import com.ss.views.RingProgressView
import lecho.lib.hellocharts.view.LineChartView

/**
 * Extends InsufficientMemoryPlugin rather than AbsStatusPlugin. Its cleanMemory and
 * onMemoryUsageChanged overrides call super first, so that class's handling runs before the chart
 * and ring updates here.
 */
class TechStatusPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) :
    InsufficientMemoryPlugin(context, console, displayViewGroup) {

    private lateinit var batteryView: RingProgressView
    private lateinit var batteryPercentTv: TextView
    /**
     * batteryTv, storageTv, memoryTv and memoryUsageTv are only recolored in setLevel, and no code
     * here sets their text.
     */
    private lateinit var batteryTv: TextView


    private lateinit var storageView: RingProgressView
    private lateinit var storagePercentTv: TextView
    private lateinit var storageTv: TextView

    private lateinit var memoryView: RingProgressView
    private lateinit var memoryPercentTv: TextView
    private lateinit var memoryTv: TextView
    private lateinit var memoryUsageTv: TextView
    private lateinit var lineChartController: LineChartController

    private lateinit var timeTv: TextView
    override fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(LayoutIds.layout_plugin_tech, parent, false).apply {
            timeTv = findViewById(ViewIds.tv_time)
            batteryView = findViewById(ViewIds.progress_battery_percent)
            batteryPercentTv = findViewById(ViewIds.tv_battery_percent)
            batteryTv = findViewById(ViewIds.tv_battery)

            storageView = findViewById(ViewIds.progress_storage_percent)
            storagePercentTv = findViewById(ViewIds.tv_storage_percent)
            storageTv = findViewById(ViewIds.tv_storage)

            memoryView = findViewById(ViewIds.progress_ram_percent)
            memoryPercentTv = findViewById(ViewIds.tv_ram_percent)
            memoryTv = findViewById(ViewIds.tv_ram)
            memoryUsageTv = findViewById(ViewIds.tv_memory_usage)
            val lineChartView = findViewById<LineChartView>(ViewIds.lineChartView)
            // The chart controller is only created here. unregisterEvents, pausePlugin,
            // resumePlugin, cleanMemory, onTerminalReady and setLevel all dereference it, so
            // createView must run first.
            lineChartController =
                LineChartController(this@TechStatusPlugin.context, lineChartView)
        }
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        // The base release runs first, then the chart stops. pausePlugin and resumePlugin
        // follow the same super-then-chart order.
        lineChartController.stop()
    }

    override fun pausePlugin() {
        super.pausePlugin()
        lineChartController.pause()
    }

    override fun resumePlugin() {
        super.resumePlugin()
        lineChartController.resume()
    }

    override fun cleanMemory(cleaned: Boolean) {
        super.cleanMemory(cleaned)
        // Only a successful clean is passed on to the chart. When cleaned is false, the base
        // handling is all that happens.
        if (cleaned){

            lineChartController.onMemoryCleaned {

            }
        }
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // Storage is read once per terminal start, so its ring and text stay fixed until
        // onTerminalReady runs again. The chart starts only after these views are filled.
        val storageLevel = storageFreePercent
        storagePercentTv.text = "$storageLevel%"
        storageView.setPercent(storageLevel)
        lineChartController.start()
    }

    /**
     * There is no super call here, unlike in onMemoryUsageChanged. A percent of 80 becomes "80%"
     * and an 80 percent ring.
     */
    override fun onBatteryLevel(percent: Int) {
        batteryPercentTv.text = "$percent%"
        batteryView.setPercent(percent)
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        timeTv.setTextColor(level)
        batteryView.setThemeColor(level)
        batteryPercentTv.setTextColor(level)
        batteryTv.setTextColor(level)
        storageView.setThemeColor(level)
        storagePercentTv.setTextColor(level)
        storageTv.setTextColor(level)
        memoryView.setThemeColor(level)
        memoryPercentTv.setTextColor(level)
        memoryTv.setTextColor(level)
        memoryUsageTv.setTextColor(level)
        // The chart takes the same color value as the views through its color property.
        lineChartController.color = level
    }

    override fun onTimeChanged(formattedTime: String) {
        // Unlike the clock panel, this shows the whole formatted string without cutting it.
        timeTv.text = formattedTime
    }

    override fun onMemoryUsageChanged(percent: Int, lowMemory: Boolean) {
        super.onMemoryUsageChanged(percent, lowMemory)
        // lowMemory is used here only by passing it to the base class.
        memoryPercentTv.text = "$percent%"
        memoryView.setPercent(percent)
    }
}

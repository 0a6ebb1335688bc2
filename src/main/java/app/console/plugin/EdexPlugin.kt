/*
 * Shows a system dashboard with year and date, battery, free storage and memory, app version,
 * build identifiers and a live line chart run by LineChartController. createView inflates the
 * layout and binds every view and the chart controller, so it must run before any other override
 * here touches them. The chart follows the plugin lifecycle: it is registered with the events,
 * paused and resumed with the plugin, started when the terminal is ready and refreshed before a
 * memory clean. setLevel colors labels in the full level color and values in a faded copy of it.
 */
package app.console.plugin

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.chart.LineChartController
import com.ss.aris.open.console.Console
import com.ss.views.ProgressLineView
import info.AppInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.core.graphics.ColorUtils

class EdexPlugin(context: Context, console: Console, group: ViewGroup?) :
    InsufficientMemoryPlugin(context, console, group) {

    private lateinit var yearTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var powerLbTv: TextView
    private lateinit var powerValTv: TextView
    private lateinit var storageLbTv: TextView
    private lateinit var storageValTv: TextView
    private lateinit var verLbTv: TextView
    private lateinit var verValTv: TextView
    private lateinit var sysLbTv: TextView
    private lateinit var sysValTv: TextView
    private lateinit var codeLbTv: TextView
    private lateinit var codeValTv: TextView
    private lateinit var androidLbTv: TextView
    private lateinit var androidValTv: TextView
    private lateinit var memoryProgress: ProgressLineView
    private lateinit var chartController: LineChartController

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
            .inflate(LayoutIds.layout_plugin_edex, parent, false)

        yearTv = view.findViewById(ViewIds.yearTv)
        dateTv = view.findViewById(ViewIds.dateTv)
        powerLbTv = view.findViewById(ViewIds.powerLbTv)
        powerValTv = view.findViewById(ViewIds.powerValTv)
        storageLbTv = view.findViewById(ViewIds.storageLbTv)
        storageValTv = view.findViewById(ViewIds.storageValTv)
        verLbTv = view.findViewById(ViewIds.verLbTv)
        verValTv = view.findViewById(ViewIds.verValTv)
        sysLbTv = view.findViewById(ViewIds.sysLbTv)
        sysValTv = view.findViewById(ViewIds.sysValTv)
        codeLbTv = view.findViewById(ViewIds.codeLbTv)
        codeValTv = view.findViewById(ViewIds.codeValTv)
        androidLbTv = view.findViewById(ViewIds.androidLbTv)
        androidValTv = view.findViewById(ViewIds.androidValTv)

        memoryProgress = view.findViewById(ViewIds.memoryProgressView)
        chartController = LineChartController(hostContext, view.findViewById(ViewIds.lineChartView))

        return view
    }

    /**
     * The base class registers its events first, then the chart controller registers.
     */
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

        // Memory is shown as a progress bar and storage as text with a percent sign. Both read the
        // inherited percentages once, when the terminal becomes ready.
        memoryProgress.setProgress(memoryFreePercent)
        storageValTv.text = "${storageFreePercent}%"

        // Build.ID, Build.VERSION.SDK_INT and Build.DISPLAY come from the platform, so these rows
        // describe the device build rather than the app.
        verValTv.text = AppInfo.versionName()
        sysValTv.text = Build.ID
        androidValTv.text = Build.VERSION.SDK_INT.toString()
        codeValTv.text = Build.DISPLAY

        chartController.start()
    }

    override fun cleanMemory(before: Boolean) {
        super.cleanMemory(before)

        // Only the call with before set to true refreshes the chart, and it passes an empty
        // callback. The other call runs just the base cleanup.
        if (before) {
            chartController.refresh { doNothing() }
        }
    }

    private fun doNothing() {

    }

    override fun onBatteryLevel(level: Int) {
        powerValTv.text = "$level%"
    }

    override fun setLevel(color: Int) {
        super.setLevel(color)
        // Values are drawn in the level color with reduced alpha, labels in full color.
        val valueColor = ColorUtils.setAlphaComponent(color, 0x99)
        // The alpha 0x99 is 153 of 255, about 60 percent, so a level color 0xFF00FF00 becomes
        // 0x9900FF00 for values. yearTv gets the faded color and dateTv the full one.
        yearTv.setTextColor(valueColor)
        dateTv.setTextColor(color)

        powerValTv.setTextColor(valueColor)
        powerLbTv.setTextColor(color)

        storageValTv.setTextColor(valueColor)
        storageLbTv.setTextColor(color)

        verValTv.setTextColor(valueColor)
        verLbTv.setTextColor(color)

        sysValTv.setTextColor(valueColor)
        sysLbTv.setTextColor(color)

        codeValTv.setTextColor(valueColor)
        codeLbTv.setTextColor(color)

        androidValTv.setTextColor(valueColor)
        androidLbTv.setTextColor(color)

        memoryProgress.setColor(color)

        chartController.color = color
        // The memory caption is looked up on each call rather than held in a field.
        contentView.findViewById<TextView>(ViewIds.memoryTextTv).setTextColor(color)
    }

    override fun isCustomizable(): Boolean = true

    override fun onDateChanged(date: String) {
        super.onDateChanged(date)
        // The date argument goes only to the base class. Year and month-day are formatted from the
        // current clock with new formatters on each call, using English month names whatever the
        // device locale.
        val d = Date()
        yearTv.text = SimpleDateFormat("yyyy", Locale.ENGLISH).format(d)
        dateTv.text = SimpleDateFormat("MMM dd", Locale.ENGLISH).format(d)
    }

    override fun onTimeChanged(time: String) {
        // This layout has no time view.
    }

}

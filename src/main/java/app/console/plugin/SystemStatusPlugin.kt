/*
 * Builds a status dashboard with a clock, a battery ring, storage and memory bars, a group of
 * rings and a line chart. It extends InsufficientMemoryPlugin, whose inherited usage getters and
 * time and battery callbacks feed the views. createView binds the lateinit fields and creates the
 * chart controller, and every later method relies on it having run. onTerminalReady plays the
 * intro animations and starts the chart. Pause, resume and unregister forward to the chart
 * controller, and cleanMemory refreshes the chart after a clean.
 */
package app.console.plugin

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.chart.LineChartController
import hacker.world.jarvis.ai.R
import com.ss.aris.open.console.Console
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView
import lecho.lib.hellocharts.view.LineChartView

class SystemStatusPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) : InsufficientMemoryPlugin(context, console, displayViewGroup) {

    private lateinit var timeText: TextView
    private lateinit var chartController: LineChartController

    private lateinit var batteryProgress: RingProgressView
    private lateinit var batteryText: TextView

    private lateinit var storageText: TextView
    private lateinit var storageProgress: ProgressLineView
    private lateinit var memoryProgress: ProgressLineView


    override fun isCustomizable(): Boolean {
        return true
    }

    /**
     * Calls super first, then recolors the cached views and looks up the rest by id on every call.
     * MULTIPLY tints the battery images with the level color while keeping their own shading.
     */
    override fun setLevel(level: Int) {
        super.setLevel(level)
        timeText.setTextColor(level)

        batteryProgress.setThemeColor(level)
        batteryText.setTextColor(level)

        storageText.setTextColor(level)
        storageProgress.setColor(level)
        memoryProgress.setColor(level)

        chartController.color = level
        displayView.findViewById<View>(R.id.time_line).setBackgroundColor(level)

        displayView.findViewById<ImageView>(R.id.painting_battery_left).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        displayView.findViewById<ImageView>(R.id.painting_battery_right).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        displayView.findViewById<ImageView>(R.id.painting_battery_bottom).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        displayView.findViewById<TextView>(R.id.batteryTextTv).setTextColor(level)
        displayView.findViewById<TextView>(R.id.storageTextTv).setTextColor(level)
        displayView.findViewById<TextView>(R.id.memoryTextTv).setTextColor(level)

        // Every child of ringGroup must be a RingProgressView, or the cast throws.
        displayView.findViewById<ViewGroup>(R.id.ringGroup).let { ringLayout ->
            for (i in 0 until ringLayout.childCount) {
                (ringLayout.getChildAt(i) as RingProgressView).setThemeColor(level)
            }
        }

    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_h2ck, parent, false)

        timeText = view.findViewById(R.id.time_tv)

        batteryProgress = view.findViewById(R.id.batteryProgressView)
        batteryText = view.findViewById(R.id.batteryTv)

        storageText = view.findViewById(R.id.storageTv)
        storageProgress = view.findViewById(R.id.storageProgressView)
        memoryProgress = view.findViewById(R.id.memoryProgressView)

        val v = view.findViewById<LineChartView>(R.id.lineChartView)
        // The controller wraps the inflated chart view, and the pause, resume, start, stop and
        // refresh calls below all go through it.
        chartController = LineChartController(context, v)

        return view
    }

    override fun unregisterEvents() {
        super.unregisterEvents()

        chartController.stop()
    }


    override fun resumePlugin() {
        super.resumePlugin()
        chartController.resume()
    }

    override fun pausePlugin() {
        super.pausePlugin()
        chartController.pause()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // The memory bar only animates; the storage value is also written as text, for example
        // usage 63 shows "63%".
        memoryProgress.animateTo(getMemoryUsage())
        val storageUsage = getStorageUsage()
        storageText.text = "$storageUsage%"
        storageProgress.animateTo(storageUsage)

        displayView.findViewById<ViewGroup>(R.id.ringGroup).let { ringLayout ->
            for (i in 0 until ringLayout.childCount) {
                (ringLayout.getChildAt(i) as RingProgressView).playIntro(i * 150)
            }
        }

        chartController.start()
    }

    override fun onTimeChanged(time: String) {
        timeText.text = time
    }

    /**
     * The same level drives both the label and the ring, for example 80 shows "80%" and an 80
     * percent ring.
     */
    override fun onBatteryLevel(level: Int) {
        batteryText.text = "$level%"
        batteryProgress.setPercent(level)
    }

    /**
     * The base class handles the clean first. The chart is refreshed only when clean is true, with
     * a callback that does nothing.
     */
    override fun cleanMemory(clean: Boolean) {
        super.cleanMemory(clean)

        if (clean)
            chartController.refresh { noOp() }
    }

    private fun noOp() {}

}

/*
 * Shows battery and memory as two ring gauges, each with a percent text, in the console status
 * area. createView binds the rings and texts, and onTerminalReady sets the memory ring once from
 * memoryFreePercent. onBatteryLevel updates the battery ring on each report, and setLevel applies
 * one color to the rings, the texts and both labels.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.RingProgressView

class RingStatusPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) : AbsStatusPlugin(context, console, displayViewGroup){

    private lateinit var batteryView: RingProgressView
    private lateinit var batteryTv: TextView
    private lateinit var mermoryTv: TextView
    private lateinit var mermoryView: RingProgressView

    override fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(LayoutIds.layout_plugin_h2d1, parent, false).apply {
            batteryTv = findViewById(ViewIds.batteryTv)
            batteryView = findViewById(ViewIds.batteryView)
            mermoryTv = findViewById(ViewIds.memoryTv)
            mermoryView = findViewById(ViewIds.memoryView)
        }
        return view
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        val memoryLevel = memoryFreePercent
        // The ring and the text share one read of memoryFreePercent, so they always show the same
        // number. For example, 37 gives "37%" and a 37 percent ring.
        mermoryTv.text = "$memoryLevel%"
        mermoryView.setPercent(memoryLevel)
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        batteryTv.setTextColor(level)
        batteryView.setThemeColor(level)
        mermoryTv.setTextColor(level)
        mermoryView.setThemeColor(level)
        // The two labels are not kept in fields, so they are looked up in displayView on every
        // setLevel call.
        displayView.findViewById<TextView>(ViewIds.batteryLabel).setTextColor(level)
        displayView.findViewById<TextView>(ViewIds.memoryLabel).setTextColor(level)
    }

    override fun onBatteryLevel(percent: Int) {
        batteryView.setPercent(percent)
        batteryTv.text = "$percent%"
    }
}

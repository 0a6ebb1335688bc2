/*
 * Shows time, battery and memory as plain text in the console status area. createView binds the
 * three text views and writes memory once from memoryFreePercent when the layout is inflated.
 * After that, only time and battery change, through onTimeChanged and onBatteryLevel.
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

class TextStatusPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) :
    AbsStatusPlugin(context, console, displayViewGroup) {

    /**
     * These are public lateinit fields, so reading any of them before createView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeTv: TextView
    lateinit var batteryTv: TextView
    lateinit var memoryTv: TextView

    override fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(LayoutIds.layout_plugin_seth, parent, false)
        timeTv = view.findViewById(ViewIds.timeTv)
        batteryTv = view.findViewById(ViewIds.batteryTv)
        memoryTv = view.findViewById(ViewIds.memoryTv)
        memoryTv.text = "$memoryFreePercent%"
        return view
    }

    override fun onBatteryLevel(percent: Int) {
        batteryTv.text = "$percent%"
    }

    override fun onTimeChanged(formattedTime: String) {
        timeTv.text = formattedTime
    }
}

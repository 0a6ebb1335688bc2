/*
 * Shows a scrolling code view, a terminal-style clock window, the battery percent, the charging
 * state and the time, and recolors them together. createView caches the views that the callbacks
 * write to. The code view is stopped on pause and started on resume, and it gets its text once the
 * terminal is ready.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import hacker.world.jarvis.ai.R

import com.ss.aris.open.console.Console
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.TerminalWindowView

import indi.shinado.piping.config.InputString

class TerminalStatusPlugin(
    context: Context,
    console: Console,
    overlayView: ViewGroup?
) : AbsStatusPlugin(context, console, overlayView) {


    lateinit var percentText: TextView
    lateinit var timeText: TextView
    lateinit var codingView: CodingView
    lateinit var statusText: TextView

    override fun createView(parent: ViewGroup): View {
        val displayView = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_panther, parent, false)

        codingView = displayView.findViewById(R.id.codingTv)
        percentText = displayView.findViewById(R.id.grid_percent)
        statusText = displayView.findViewById(R.id.grid_status)
        timeText = displayView.findViewById(R.id.timeTv)
        return displayView
    }

    override fun pausePlugin() {
        super.pausePlugin()
        codingView.stop()
    }

    override fun resumePlugin() {
        super.resumePlugin()
        codingView.start()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // InputString.LOG must hold at least 400 characters for this substring, and only those
        // first 400 characters go to the code view.
        val text = InputString.LOG.substring(0, 400)
        codingView.setTextAndSize(text, 4)

        // Unlike in the date panel, start is called here without a callback.
        contentView.findViewById<TerminalWindowView>(R.id.timeTerminalView).apply {
            start(true)
        }
    }

    override fun onBatteryLevel(level: Int) {
        // Only the percent text is updated, so a level of 73 shows as 73%.
        percentText.text = "$level%"
    }

    override fun onColorChanged(color: Int) {
        super.onColorChanged(color)
        // The two divider lines take the color as a solid background, while the text views take it
        // as their text color.
        contentView.findViewById<View>(R.id.grid_line).setBackgroundColor(color)
        contentView.findViewById<View>(R.id.it_line).setBackgroundColor(color)


        contentView.findViewById<TextView>(R.id.it_percent).setTextColor(color)
        contentView.findViewById<TextView>(R.id.it_status).setTextColor(color)
        contentView.findViewById<TerminalWindowView>(R.id.timeTerminalView).setColor(color)


        percentText.setTextColor(color)
        statusText.setTextColor(color)
        timeText.setTextColor(color)
    }

    override fun onChargingState(state: String) {
        statusText.text = state
    }

    override fun onTimeChanged(time: String) {
        // The base handler runs before the time text is set.
        super.onTimeChanged(time)
        timeText.text = time
    }


}

/*
 * Shows battery, memory and storage as three progress lines in the console status area. createView
 * inflates the layout and finds each bar inside its own section view. onTerminalReady then fills
 * memory and storage once from the base class values, and only the battery bar keeps changing,
 * through onBatteryLevel.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView

class LineProgressStatusPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) :
    AbsStatusPlugin(context, console, displayViewGroup) {

    private lateinit var memoryBar: ProgressLineView
    private lateinit var batteryBar: ProgressLineView
    private lateinit var storageBar: ProgressLineView

    override fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(LayoutIds.layout_plugin_h2d0, parent, false).apply {
            // Each section holds its own progress line with the same id
            batteryBar = this@apply.findViewById<View>(ViewIds.batteryView)
                .findViewById(ViewIds.progressLineView)
            memoryBar = this@apply.findViewById<View>(ViewIds.memoryView)
                .findViewById(ViewIds.progressLineView)
            storageBar = this@apply.findViewById<View>(ViewIds.storageView)
                .findViewById(ViewIds.progressLineView)
        }
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // Memory and storage are read only at this point, so these two bars keep their
        // terminal-start value until onTerminalReady runs again.
        memoryBar.updateProgress(memoryFreePercent)
        storageBar.updateProgress(storageFreePercent)
    }

    override fun onBatteryLevel(percent: Int) {
        // The percent goes to the bar as it is, with no clamping here.
        batteryBar.updateProgress(percent)
    }
}

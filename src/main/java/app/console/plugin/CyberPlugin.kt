/*
 * Builds a status panel that shows time, battery, free memory and free storage as plain numbers.
 * It also animates three ring views and a line view once the terminal is ready. createView must
 * run first, because it fills the lateinit text fields that the battery and time callbacks write
 * into.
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
import com.ss.views.TerminalLineView

class CyberPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    lateinit var timeTv: TextView
    lateinit var batteryTv: TextView
    lateinit var memoryTv: TextView
    lateinit var storageTv: TextView

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
            .inflate(LayoutIds.layout_plugin_cyber, parent, false)

        timeTv = view.findViewById(ViewIds.text_time)
        batteryTv = view.findViewById(ViewIds.text_battery)
        memoryTv = view.findViewById(ViewIds.text_memory)
        storageTv = view.findViewById(ViewIds.text_storage)

        // Memory and storage are written only once, here, from the inherited percentages, and no
        // callback in this class updates them again.
        memoryTv.text = "${memoryFreePercent}"
        storageTv.text = "${storageFreePercent}"

        return view
    }

    override fun onTerminalReady() {
        super.onTerminalReady()

        // The three rings get rising arguments 0, 200 and 400. These views are looked up from
        // contentView at this point rather than kept in fields.
        contentView.findViewById<RingProgressView>(ViewIds.ring1).playIntro(0)
        contentView.findViewById<RingProgressView>(ViewIds.ring2).playIntro(200)
        contentView.findViewById<RingProgressView>(ViewIds.ring3).playIntro(400)
        contentView.findViewById<TerminalLineView>(ViewIds.status_line).startDrawing()
    }

    override fun onBatteryLevel(level: Int) {
        batteryTv.text = "$level"
    }


    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }


}

/*
 * Displays a radar sweep over a map and a grid, with three text labels, all tinted by the level
 * color. createView binds every view into lateinit fields, so any lifecycle or level call before
 * it throws. The sweep starts on startPlugin, resumePlugin and unlock. It stops on pausePlugin and
 * unregisterEvents. Each override calls super first.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import hacker.world.jarvis.ai.R
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import com.ss.views.GridLineView
import com.ss.views.RadarView

class RadarPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) : PluginBase(context, console, displayViewGroup) {

    /**
     * Assigned only in createView. Reading these fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var radar: RadarView
    lateinit var map: ImageView

    lateinit var grid: GridLineView
    lateinit var text1: TextView
    lateinit var text2: TextView
    lateinit var text3: TextView

    override fun createTag(): String {
        return "INTERCEPTION READY"
    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_radar, parent, false)
        radar = view.findViewById(R.id.radarView)
        map = view.findViewById(R.id.map)

        grid = view.findViewById(R.id.grid)
        text1 = view.findViewById(R.id.text1)
        text2 = view.findViewById(R.id.text2)
        text3 = view.findViewById(R.id.text3)
        return view
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        radar.stop()
    }

    override fun startPlugin(then: () -> Unit) {
        super.startPlugin(then)
        radar.start()
    }

    override fun pausePlugin() {
        super.pausePlugin()
        radar.stop()
    }


    override fun resumePlugin() {
        super.resumePlugin()
        radar.start()
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        radar.setColor(level)
        map.setColorFilter(level)
        // The grid boundary keeps the level's RGB but replaces its alpha with 72 out of 255, so
        // 0xFF00FF00 becomes 0x4800FF00.
        grid.setBoundaryColor(androidx.core.graphics.ColorUtils.setAlphaComponent(level, 72))
        text1.setTextColor(level)
        text2.setTextColor(level)
        text3.setTextColor(level)
    }


    /**
     * After the base unlock handling, the sweep is started again.
     */
    override fun unlock(reportValue: String, then: (result: Int) -> Unit) {
        super.unlock(reportValue, then)
        radar.start()
    }
}

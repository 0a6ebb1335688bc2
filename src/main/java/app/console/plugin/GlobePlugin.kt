/*
 * Shows a globe view that loads once the terminal is ready and takes the level value as its theme
 * color.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import com.ss.globe.view.GlobeView
import hacker.world.jarvis.ai.R

class GlobePlugin(context: Context, console: Console, root: ViewGroup?) :
    PluginBase(context, console, root) {
    override fun getTag() = "GLOBAL TRACKING SYSTEM"
    override fun createView(parent: ViewGroup): View {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_plugin_globe, parent, false)
        // globeView is declared at the end of the class and set only here, so onTerminalReady and
        // setLevel must not run before createView.
        globeView = root.findViewById(R.id.globeView)
        return root
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        globeView.loadGlobe()
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        globeView.setThemeColor(level)
    }

    private lateinit var globeView: GlobeView
}

/*
 * Builds a navigation panel by creating a MyLocationView and loading a background into it, with
 * the title and background read from an optional JSON config and replaced by defaults when absent.
 * After that, the plugin's level, pause, resume and teardown calls are each forwarded to the same
 * view. createView must run before any of those calls, because they all use mapView.
 */
package app.console.plugin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import indi.shinado.piping.pipes.impl.action.mylocation.MyLocationView
import org.json.JSONObject
import hacker.world.jarvis.ai.R.drawable as DrawableRes

class NavigationPlugin(
    context: Context,
    console: Console,
    parent: ViewGroup?,
    private val config: JSONObject?
) : PluginBase(context, console, parent) {

    /**
     * Set only in createView, so calling setLevel, pausePlugin, resumePlugin or unregisterEvents
     * before createView throws UninitializedPropertyAccessException.
     */
    lateinit var mapView: MyLocationView

    override fun createView(parent: ViewGroup): View {
        // Read custom title and background from config
        val title = if (config?.has("name") == true) config.getString("name") else "WAKANDA"

        // Default to a bundled asset if no background is provided
        val backgroundName = if (config?.has("background") == true) {
            config.getString("background")
        } else {
            "drawable://${DrawableRes.map_wakanda}"
        }

        // Initialize the MyLocationView
        mapView = MyLocationView(console, hostContext, parent, "plugin").apply {
            withUserInfo(title, "", "")
        }

        // The plugin's view is whatever load returns for the chosen background, not mapView
        // itself.
        return mapView.load(backgroundName)
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        mapView.setButtonStyle(level)
    }

    override fun createTag(): String {
        return "NAVIGATION SYSTEM"
    }

    override fun pausePlugin() {
        super.pausePlugin()
        mapView.pause()
    }

    override fun resumePlugin() {
        super.resumePlugin()
        mapView.resume()
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        mapView.destroy()
    }
}

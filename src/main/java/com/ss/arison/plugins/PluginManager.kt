/*
 * Builds the catalogue of plugin entries and turns a plugin id into a live plugin instance.
 * getPlugins starts from a fixed list of built-in entries and appends any entries read from the
 * remote config JSON array. createPlugin maps the id to a concrete plugin class through a when
 * table. It then fills in the plugin's position and the catalogue entry found by findPlugin.
 * findPlugin rebuilds the whole catalogue on every call, so each created plugin causes one remote
 * config read and parse.
 */
package com.ss.arison.plugins

import android.content.Context
import android.view.ViewGroup

import hacker.world.jarvis.ai.R.drawable as Drawables

import app.console.plugin.AgentCardPlugin
import app.console.plugin.AlphaRotatePlugin
import app.console.plugin.BatteryCirclesStatusPlugin
import app.console.plugin.CamoPlugin
import app.console.plugin.ClockStatusPlugin
import app.console.plugin.CodingDateStatusPlugin
import app.console.plugin.ConsolePlugin
import app.console.plugin.CyberPlugin
import app.console.plugin.DateBatteryPlugin
import app.console.plugin.EdexPlugin
import app.console.plugin.EmptyPlugin
import app.console.plugin.EncryptedCodingPlugin
import app.console.plugin.FolderPlugin
import app.console.plugin.FuturePlugin
import app.console.plugin.GlobalViewPlugin
import app.console.plugin.GlobePlugin
import app.console.plugin.HudStatusPlugin
import app.console.plugin.ImagePlugin
import app.console.plugin.IronmanPlugin
import app.console.plugin.LineProgressStatusPlugin
import app.console.plugin.LinearPlugin as Linear0Plugin
import app.console.plugin.BatteryMemoryPlugin as Linear1Plugin
import app.console.plugin.MatrixPlugin
import app.console.plugin.MemoryChartPlugin
import app.console.plugin.NavigationPlugin
import app.console.plugin.NotificationPlugin
import app.console.plugin.ProgressGroupPlugin
import app.console.plugin.ProgressPlugin
import app.console.plugin.RadarPlugin
import app.console.plugin.ResourceStatusPlugin
import app.console.plugin.RingClockPlugin
import app.console.plugin.RingStatusPlugin
import app.console.plugin.RollingCodePlugin
import app.console.plugin.SystemInfoPlugin
import app.console.plugin.SystemStatusPlugin
import app.console.plugin.TechStatusPlugin
import app.console.plugin.TerminalStatusPlugin
import app.console.plugin.TextStatusPlugin

import com.ss.aris.open.console.Console
import com.ss.arison.plugins.imp.terminal2.TerminalPlugin

import org.json.JSONArray
import org.json.JSONObject

import config.RemoteConfig

object PluginManager {
    /**
     * Returns a new mutable list on each call. Built-in entries always come first, in the listed
     * order rather than sorted by id, and remote entries follow in array order.
     */
    fun getPlugins(): List<PluginItem> {

        val plugins = ArrayList(
            listOf(
                PluginItem(20, "drawable://plugin_linear0", false),
                PluginItem(21, "drawable://plugin_linear1", false),
                PluginItem(25, "drawable://plugin_ironman", false),
                PluginItem(10, "drawable://plugin_radar", false),
                PluginItem(5, "drawable://plugin_matrix", false),
                PluginItem(9, "drawable://plugin_hacker", false),
                PluginItem(11, "drawable://plugin_beth", false),
                PluginItem(12, "drawable://plugin_cyber", false),
                PluginItem(22, "drawable://plugin_h2ck", false),

                PluginItem(13, "drawable://plugin_seth", false),
                PluginItem(14, "drawable://plugin_blue", false),
                PluginItem(38, "drawable://plugin_p38", false),
                PluginItem(39, "drawable://plugin_p39", false),
                PluginItem(7, "drawable://plugin_code", false),
                PluginItem(8, "drawable://plugin_terminal", false),
                PluginItem(15, "drawable://plugin_h2d", false),
                PluginItem(16, "drawable://plugin_h2d0", false),
                PluginItem(6, "drawable://plugin_memory", false),
                PluginItem(17, "drawable://plugin_h2d1", false),
                PluginItem(18, "drawable://plugin_h3d", false),
                PluginItem(19, "drawable://plugin_hud", false),
                PluginItem(23, "drawable://plugin_tech", false),
                PluginItem(3, "drawable://plugin_folder", false),
                PluginItem(4, "drawable://plugin_map", false),
                PluginItem(26, "drawable://plugin_agent", false),
                PluginItem(1, "drawable://plugin_my_location", false),
                PluginItem(2, "drawable://plugin_globe", false),
                PluginItem(29, "drawable://plugin_bat_suit", false),
                PluginItem(31, "drawable://plugin_bp", false),
                PluginItem(34, "drawable://plugin_encrypt", false),
                PluginItem(35, "drawable://plugin_edex", false),
                PluginItem(36, "drawable://plugin_world_map", false),
                PluginItem(37, "drawable://plugin_camo", false),
                PluginItem(40, "drawable://plugin_p40", false),
                PluginItem(41, "drawable://plugin_p41", false),
                PluginItem(43, "drawable://plugin_future", false),


                PluginItem(
                    0,
                    Drawables.preview_plugin_disabled,
                    true
                )
            )
        )

        // An empty string from the config means there are no remote entries. Any non-empty value
        // must be a JSON array of objects, or the org.json parser throws a JSONException out of
        // getPlugins.
        val services = RemoteConfig().getString(RemoteConfig.pluginsKey())
        if (services.isNotEmpty()) {
            JSONArray(services).apply {
                for (i in 0 until this.length()) {
                    this.getJSONObject(i).apply {
                        // Each object needs an "id" that can be read as an integer, or getInt
                        // throws. An id equal to a built-in id is still added as a second entry.
                        val pluginId = this.getInt("id")
                        // A missing "preview" gives an empty URL rather than a default image.
                        val previewUrl = if (has("preview"))
                            this.getString("preview")
                        else ""

                        // The configs object is stored on the entry's configs property and stays
                        // null when absent.
                        val pluginConfig = if (has("configs")) {
                            getJSONObject("configs")
                        } else null

                        // Entries made through the configs constructor always have previewDisabled
                        // set to false.
                        plugins.add(PluginItem(pluginId, previewUrl, pluginConfig))
                    }
                }
            }
        }
        return plugins
    }


    /**
     * Builds the plugin for one position. The id picks the class, position is stored as given, and
     * config is read only for ids 1, 24 and 26.
     */
    fun createPlugin(
        position: Int,
        pluginId: Int,
        config: JSONObject?,
        context: Context,
        console: Console,
        container: ViewGroup?
    ): PluginBase {
        // Ids 2 and 4 both build a GlobePlugin. Ids 24, 32 and 42 have classes here but no
        // built-in catalogue entry, so they reach findPlugin's fallback unless the remote config
        // lists them.
        return when (pluginId) {
            1 -> NavigationPlugin(context, console, container, config)
            2 -> GlobePlugin(context, console, container)
            3 -> FolderPlugin(context, console, container)
            4 -> GlobePlugin(context, console, container)
            5 -> MatrixPlugin(context, console, container)
            6 -> MemoryChartPlugin(context, console, container)
            7 -> EncryptedCodingPlugin(context, console, container)
            8 -> TerminalPlugin(context, console, container)
            9 -> SystemInfoPlugin(context, console, container)
            10 -> RadarPlugin(context, console, container)
            11 -> ResourceStatusPlugin(context, console, container)
            12 -> CyberPlugin(context, console, container)
            13 -> TextStatusPlugin(context, console, container)
            14 -> DateBatteryPlugin(context, console, container)
            15 -> ClockStatusPlugin(context, console, container)
            16 -> LineProgressStatusPlugin(context, console, container)
            17 -> RingStatusPlugin(context, console, container)
            18 -> RingClockPlugin(context, console, container)
            19 -> HudStatusPlugin(context, console, container)
            20 -> Linear0Plugin(context, console, container)
            21 -> Linear1Plugin(context, console, container)
            22 -> SystemStatusPlugin(context, console, container)
            23 -> TechStatusPlugin(context, console, container)
            // With a null config the background is an empty string. With a config that lacks
            // "background", getString throws a JSONException.
            24 -> ImagePlugin(
                context,
                console,
                container,
                config?.getString("background") ?: ""
            )
            25 -> IronmanPlugin(context, console, container)
            26 -> AgentCardPlugin(context, console, container, config)
            29 -> CodingDateStatusPlugin(context, console, container)
            31 -> TerminalStatusPlugin(context, console, container)
            32 -> NotificationPlugin(context, console, container)
            34 -> RollingCodePlugin(context, console, container)
            35 -> EdexPlugin(context, console, container)
            36 -> GlobalViewPlugin(context, console, container)
            37 -> CamoPlugin(context, console, container)
            38 -> BatteryCirclesStatusPlugin(context, console, container)
            39 -> ProgressGroupPlugin(context, console, container)
            40 -> AlphaRotatePlugin(context, console, container)
            41 -> ConsolePlugin(context, console, container)
            42 -> ProgressPlugin(context, console, container)
            43 -> FuturePlugin(context, console, container)

            else -> {
                // Ids without a branch, such as 0, 27, 28, 30 and 33, get an EmptyPlugin.
                EmptyPlugin(context, console, container)
            }

        }.apply {
            // These assignments run after the constructor returns, so they overwrite any value the
            // constructor gave these fields.
            this.position = position
            // For example, creating id 24 with no remote entry for 24 stores the id 20 entry, the
            // first built-in one.
            this.plugin = PluginManager.findPlugin(pluginId)
            this.pluginId = position
        }
    }

    // Falls back to the first entry when no plugin has the given id
    fun findPlugin(id: Int): PluginItem {
        val plugins = getPlugins()
        for (plugin in plugins) {
            // The first match wins, so a built-in entry shadows any remote entry with the same id.
            if (plugin.pluginId == id)
                return plugin
        }
        // The built-in list is never empty, so this index is always valid and returns the id 20
        // entry.
        return plugins[0]
    }

}

/*
 * Hosts two plugin slots inside a widget and keeps the slot choices in the widget's JSON configs.
 * getView builds the root view and attaches the plugins saved under slot0 and slot1. enter then
 * starts them one after another through a delayed handler chain, and only after that do resume
 * calls reach them. onSelected swaps a single slot, saves the choice and starts the new plugin.
 * The pause, destroy, colour and typeface calls are passed to every attached plugin.
 */
package app.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.plugins.PluginBase
import com.ss.arison.plugins.PluginItem
import com.ss.arison.plugins.PluginManager
import com.ss.arison.plugins.PluginSelectListener
import com.ss.common.Logger
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.DisplayUtil
import org.json.JSONObject
import app.widget.WidgetItem as WidgetData

abstract class BasePluginLauncher(
    private val widgetId: Int,
    private val widget: WidgetData
) : ArisWidget(), PluginSelectListener {

    /**
     * The no-argument Handler uses the Looper of the thread that creates the widget and runs the
     * delayed startup steps there.
     */
    private val handler = Handler()

    /**
     * Keyed by the zero-based slot index, the one-based slot number minus one, so the keys are 0
     * and 1. startPlugin ends its chain at the first index that has no entry.
     */
    private val plugins = HashMap<Int, PluginBase>()

    private lateinit var configs: InternalConfigs

    /**
     * Set when the startup chain has gone past the last slot. Until then onResume leaves the
     * plugins alone.
     */
    private var started = false

    abstract fun getPluginContainer(): ViewGroup?

    abstract fun createRootView(parent: ViewGroup?): ViewGroup

    /**
     * Fills the slot and leaves a margin of 1dp, converted to pixels, on every side.
     */
    private fun createPluginParams(): ViewGroup.LayoutParams {
        val pad = DisplayUtil.dip2px(context, 1f).toInt()
        return ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            setMargins(pad, pad, pad, pad)
        }
    }

    /**
     * plugin is the one-based slot number. The container's child at plugin - 1 must be a
     * ViewGroup. Any earlier map entry and any views in that child are replaced.
     */
    private fun attachPlugin(plugin: Int, id: Int, configs: JSONObject?): PluginBase {
        val container = getPluginContainer()!!.getChildAt(plugin - 1) as ViewGroup
        val pluginBase = PluginManager.createPlugin(
            plugin, id, configs, context, console, container
        )
        pluginBase.setListener2(this)

        plugins[plugin - 1] = pluginBase

        val pluginView = pluginBase.createDisplayView()
        // Events are registered while a plugin sits in a slot. unregisterEvents is called when it
        // leaves, on replacement or onDestroy.
        pluginBase.registerEvents()

        container.removeAllViews()
        container.addView(pluginView, createPluginParams())

        return pluginBase
    }

    private fun initPlugins(pls: List<Int>) {

        // There are exactly two slots, so pls needs at least two ids. Slot 1 reads slot0config and
        // slot 2 reads slot1config.
        for (pos in 1 .. 2) {
            val id = pls[pos - 1]

            Logger.d(TAG, "initPlugins: $id -> ${widget.configs}")

            val key = "slot${pos - 1}config"
            val userData = widget.configs
            // widget.configs must not be null here. A slot with no saved config gets a null
            // config.
            val pluginConfig = if (userData!!.has(key)) {
                widget.configs!!.getJSONObject(key)
            } else null

            attachPlugin(pos, id, pluginConfig)
        }
    }

    // Starts the plugins one slot after another, each delayed by its slot position
    private fun startPlugin(pos: Int, doAfterStart: () -> Unit) {
        val plugin = plugins[pos]

        // The chain ends at index 2, just past the second slot. For example, slot 0 starts 100 ms
        // after enter, and slot 1 starts 600 ms after slot 0 reports that it has started.
        if (plugin == null) {
            Logger.d(TAG, "startPlugin")
            started = true
            doAfterStart.invoke()
            return
        }

        handler.postDelayed({
            plugin.startPlugin {
                startPlugin(pos + 1, doAfterStart)
            }
        }, (100 + pos * 500).toLong())
    }

    override fun enter(then: () -> Unit, playAnimation: Boolean) {
        startPlugin(0, then)
    }

    /**
     * The choice is saved through configs first. That field is lateinit, so onCreate must have run
     * before this.
     */
    override fun onSelected(plugin: Int, obj: PluginItem) {
        widget.configs!!.put("slot${plugin - 1}", obj.pluginId)
        widget.configs!!.put("slot${plugin - 1}config", obj.configs)

        configs.setWidget(widgetId, widget)

        // release the plugin previously in this slot
        val currentPlugin = plugins[plugin - 1]
        currentPlugin?.pausePlugin()
        currentPlugin?.unregisterEvents()

        val plugin = attachPlugin(plugin, obj.pluginId, obj.configs)

        // Gives the new plugin the console's current look. This needs the console to be a
        // DeviceConsole.
        plugin.setTypeface2((console as DeviceConsole).typeface)
        plugin.setLevel((console as DeviceConsole).textColor)

        // A plugin chosen by the user starts at once, outside the delayed chain.
        plugin.startPlugin { }
    }

    override fun getView(parent: ViewGroup?): View {
        val container = createRootView(parent)

        // JSONObject.getInt throws if slot0 or slot1 is missing.
        val ids = listOf(
                widget.configs!!.getInt("slot0"),
                widget.configs!!.getInt("slot1"))
        initPlugins(ids)

        return container
    }

    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)

        configs = InternalConfigs(context)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops any startup steps still waiting, so no plugin starts after the widget is
        // destroyed.
        handler.removeCallbacksAndMessages(null)

        plugins.values.forEach {
            it.unregisterEvents()
        }
    }

    override fun onPause() {
        super.onPause()

        plugins.values.forEach {
            it.pausePlugin()
        }
    }

    override fun onResume() {
        super.onResume()

        Logger.d(TAG, "onResume: ${plugins.size}")
        // Plugins are resumed only after the startup chain has finished.
        if (started) {
            Logger.d(TAG, "resume plugins: ${plugins.size}")

            plugins.values.forEach {
                it.resumePlugin()
            }
        }
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)

        plugins.values.forEach {
            it.setLevel(color)
        }
    }

    override fun setTypeface(typeface: Typeface) {
        super.setTypeface(typeface)

        plugins.values.forEach {
            it.setTypeface2(typeface)
        }
    }

    companion object {
        private const val TAG = "BasePluginLauncher"
    }
}

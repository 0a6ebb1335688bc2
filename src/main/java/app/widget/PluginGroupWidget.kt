/*
 * Gives BasePluginLauncher an inflated plugin-group layout that is both its root view and its
 * plugin container. getPluginContainer depends on createRootView having run first to set the
 * lateinit field.
 */
package app.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.widget.WidgetItem as WidgetData

class PluginGroupWidget(
    private val widgetId: Int,
    private val widget: WidgetData,
) :
    BasePluginLauncher(widgetId, widget), AnimatedWidget {
    private lateinit var pluginGroup: ViewGroup
    override fun createRootView(parent: ViewGroup?): ViewGroup {
        pluginGroup = LayoutInflater.from(context).inflate(LayoutIds.layout_plugin_group, parent, false) as ViewGroup
        return pluginGroup
    }

    override fun getPluginContainer(): ViewGroup {
        return pluginGroup
    }
}

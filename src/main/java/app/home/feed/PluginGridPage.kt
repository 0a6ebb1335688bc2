/*
 * Widget-selection dialog that lists the plugins returned by PluginManager in a two-column grid,
 * overriding only the layout manager and the list source of WidgetSelectDialog.
 */
package app.home.feed

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.WidgetType
import com.ss.arison.plugins.PluginManager
import com.ss.berris.home.Home
import widgets.select.WidgetSelectDialog

class PluginGridPage(home: Home) : WidgetSelectDialog(home) {

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(homeRef, 2)
    }

    override fun getWidgets(): List<WidgetType> {
        return PluginManager.getPlugins()
    }

}

/*
 * Widget-selection dialog in a two-column grid whose entries are parsed by ConfigListLoader from
 * the remote config value under the grid key. Any exception thrown by that parsing passes through
 * getWidgets.
 */
package app.home.feed

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import config.RemoteConfig
import app.widget.WidgetType
import com.ss.berris.home.Home
import widgets.select.WidgetSelectDialog

class RemoteGridPage(home: Home) : WidgetSelectDialog(home) {

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(homeRef, 2)
    }

    override fun getWidgets(): List<WidgetType> {
        return ConfigListLoader.loadConfigs(RemoteConfig.gridWidgetsKey())
    }


}

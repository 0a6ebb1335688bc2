/*
 * Widget-selection dialog filled from the remote config value under the list key, keeping the base
 * class's default layout manager.
 */
package app.home.feed

import config.RemoteConfig
import app.widget.WidgetType
import com.ss.berris.home.Home
import widgets.select.WidgetSelectDialog

class RemoteListPage(home: Home) : WidgetSelectDialog(home) {

    override fun getWidgets(): List<WidgetType> {
        return ConfigListLoader.loadConfigs(RemoteConfig.listWidgetsKey())
    }
}

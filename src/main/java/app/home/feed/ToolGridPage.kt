/*
 * Widget-selection dialog that shows the widgets returned by WidgetLoader.loadWidgets in a
 * two-column grid, changing only the layout and the data source.
 */
package app.home.feed

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.meta.WidgetLoader
import app.widget.WidgetType
import com.ss.berris.home.Home
import widgets.select.WidgetSelectDialog

class ToolGridPage(home: Home) : WidgetSelectDialog(home) {

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(homeRef, 2)
    }

    override fun getWidgets(): List<WidgetType> {
        return WidgetLoader.loadWidgets()
    }
}

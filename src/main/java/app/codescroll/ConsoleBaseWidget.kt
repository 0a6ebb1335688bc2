package app.codescroll

import app.res.LayoutIds
import app.widget.WidgetData

class ConsoleBaseWidget(private val widgetId: Int, private val widget: WidgetData) : LayoutMetaWidget(widgetId, widget){

    /**
     * Supplies the layout; without this override layoutId throws NullPointerException.
     */
    override val layoutId: Int
        get() = LayoutIds.widget_console_base
}

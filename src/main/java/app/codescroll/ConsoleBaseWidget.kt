/*
 * A layout-driven meta widget whose inflated layout is the widget_console_base resource.
 */
package app.codescroll

import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.widget.WidgetItem as WidgetData

class ConsoleBaseWidget(private val widgetId: Int, private val widget: WidgetData) : LayoutMetaWidget(widgetId, widget){

    override val layoutId: Int
        get() = LayoutIds.widget_console_base
}

package app.widget

import app.codescroll.LayoutMetaWidget
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.widget.WidgetItem as WidgetData

class FixedBaseWidget(id: Int, widget: WidgetData) :
        LayoutMetaWidget(id, widget),
        AnimatedWidget {

    /**
     * Supplies only the layout. The id and widget data go straight to LayoutMetaWidget.
     */
    override val layoutId: Int
        get() = LayoutIds.widget_fixed_base

}

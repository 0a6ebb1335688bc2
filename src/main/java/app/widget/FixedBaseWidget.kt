package app.widget

import app.codescroll.LayoutMetaWidget
import app.res.LayoutIds

class FixedBaseWidget(id: Int, widget: WidgetData) :
        LayoutMetaWidget(id, widget),
        AnimatedWidget {

    /**
     * Supplies only the layout. The id and widget data go straight to LayoutMetaWidget.
     */
    override fun getLayoutId(): Int = LayoutIds.widget_fixed_base

}

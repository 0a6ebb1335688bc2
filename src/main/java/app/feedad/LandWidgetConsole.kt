/*
 * After initialization, shows a console widget in the land widget holder when the layout has one,
 * replacing the holder's views and applying the theme text color. With no holder, the completion
 * callback runs at once.
 */
package app.feedad

import android.view.ViewGroup
import app.aris.console.ConsoleWidget
import app.res.ViewIds

abstract class LandWidgetConsole : ConsoleInputHandler() {

    private val landWidgetController = ConsoleWidget()

    private fun enterLandWidget(l: () -> Unit) {
        findViewById<ViewGroup>(ViewIds.land_widget_holder)?.let { holder ->

            landWidgetController.onCreate(this, this)
            val view = landWidgetController.getView(holder)

            holder.removeAllViews()
            holder.addView(view)

            landWidgetController.setTextColor(getThemeTextColor())

            landWidgetController.enter(l, true)

        } ?: l.invoke()
    }

    override fun onInitComplete() {
        super.onInitComplete()

        enterLandWidget {}
    }

}

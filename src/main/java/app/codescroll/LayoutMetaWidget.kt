/*
 * Builds a meta widget's view by inflating a layout resource and filling it from the widget's JSON
 * config. createView stores the inflated root, shows the saved background if there is one, and
 * adds a child meta widget to each corner container whose key is present. The background and
 * progress views are looked up in that root on every access, so they only work after createView
 * has run. Subclasses provide the layout id.
 */
package app.codescroll

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ss.aris.open.console.Console

import app.res.ViewIds
import app.widget.ScriptStore
import app.widget.WidgetItem as WidgetData

open class LayoutMetaWidget(private val widgetId: Int, private val widget: WidgetData) : ConfigurableMetaWidget(widgetId, widget) {

    private var helper: ScriptStore? = null

    override fun onCreate(context: Context, console: Console) {

        super.onCreate(context, console)

        helper = ScriptStore(context)
    }

    override val backgroundView: ImageView
        get() = rootView.findViewById(ViewIds.base_main_image)

    override val progressView: View
        get() = rootView.findViewById(ViewIds.progressBar)

    /** Layout resource inflated by [createView]; subclasses supply it. */
    open val layoutId: Int
        get() = throw NullPointerException()

    override fun createView(parent: ViewGroup?): View {
        val inflate = LayoutInflater.from(context).inflate(layoutId, parent, false)
        // Must be set before displayBackground below, which finds its image and progress views
        // through rootView.
        rootView = inflate

        //load background
        if (json.has("background")) {
            val url = json.getString("background")
            displayBackground(url)
        }

        //load four corner widget
        if (json.has("top_left")) {
            val v = rootView.findViewById<ViewGroup>(ViewIds.top_left)
            addLayout(v, "top_left")
        }

        if (json.has("top_right")) {
            val v = rootView.findViewById<ViewGroup>(ViewIds.top_right)
            addLayout(v, "top_right")
        }

        if (json.has("bottom_left")) {
            val v = rootView.findViewById<ViewGroup>(ViewIds.bottom_left)
            addLayout(v, "bottom_left")
        }

        if (json.has("bottom_right")) {
            val v = rootView.findViewById<ViewGroup>(ViewIds.bottom_right)
            addLayout(v, "bottom_right")
        }

        return rootView
    }

}

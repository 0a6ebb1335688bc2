/*
 * Extends the background widget with up to four child meta widgets, each keyed by a corner name
 * and held in metaWidgets. addLayout reads a child's JSON from the widget config. createLayout
 * then builds the child through WidgetLoader, binds it to this callback under its key and places
 * its view in the given group. When onPayloadReceived delivers a new child, its JSON replaces the
 * stored entry, the widget is saved, and updateLayout recycles the old child before building the
 * new one in the corner's container in rootView. Pause, resume, destroy and text-colour changes
 * are forwarded to every child.
 */
package app.codescroll

import android.view.View
import android.view.ViewGroup

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.common.Logger

import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import app.meta.WidgetLoader
import app.res.ViewIds
import app.widget.WidgetItem as WidgetData

import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.utils.DisplayUtil

import java.util.HashMap

import org.json.JSONObject

abstract class ConfigurableMetaWidget(private val widgetId: Int, private val widget: WidgetData) : AbsBackgroundWidget(widgetId, widget), StatusCallback {


    protected lateinit var rootView: View
    protected val metaWidgets = HashMap<String, BaseMetaWidget>()

    /**
     * Reports the widget id as this callback's status.
     */
    override val status: Int = widgetId

    /**
     * Read once at construction; !! throws if the widget has no config JSON. Each corner key maps
     * to a child's JSON object.
     */
    protected val json: JSONObject = widget.configs!!


    protected fun addLayout(viewGroup: ViewGroup, key: String) {

        // getJSONObject throws JSONException if the key is missing or is not an object, so callers
        // check json.has first.
        val meta = json.getJSONObject(key)
        createLayout(viewGroup, key, MetaWidgetData(meta))
    }

    private fun createLayout(group: ViewGroup, key: String, meta: MetaWidgetData): BaseMetaWidget? {
        val configs = meta.configs
        // 100 when configs or the key is missing.
        val width = configs?.optInt("width", 100) ?: 100
        val height = configs?.optInt("height", 100) ?: 100
        Logger.d("ConfigurableMetaWidget", "layout[" + key + "]=" + meta.id + " -> " + width + ", " + height);

        var widget = WidgetLoader.createWidgetView(meta, context, console as AdvanceConsole)
        // A null result leaves both the group's views and metaWidgets unchanged.
        if (widget != null) {
            widget.bind(key, this)

            var view = widget.createView(group)
            metaWidgets[key] = widget

            group.removeAllViews()

            // Positive sizes are dp converted to pixels. Zero or negative values pass through as
            // they are, so -1 becomes MATCH_PARENT and -2 becomes WRAP_CONTENT.
            val w = if (width > 0) DisplayUtil.dip2px(context, width.toFloat()).toInt() else width
            val h = if (height > 0) DisplayUtil.dip2px(context, height.toFloat()).toInt() else height
            group.addView(view, ViewGroup.LayoutParams(w, h))
        }

        return widget
    }

    private fun updateLayout(key: String, meta: MetaWidgetData) {
        // The old child is deactivated and recycled before createLayout replaces it in
        // metaWidgets.
        metaWidgets[key]?.deactivate()
        metaWidgets[key]?.onRecycle()

        // An unknown key falls back to the top-left container.
        val id = when (key) {
           "top_left" -> ViewIds.top_left
           "top_right" -> ViewIds.top_right
           "bottom_left" -> ViewIds.bottom_left
           "bottom_right" -> ViewIds.bottom_right
            else -> ViewIds.top_left
        }
        val layout = rootView.findViewById<ViewGroup>(id)

        var widget = createLayout(layout, key, meta)
        // A child built here gets the console's current colour and typeface and is activated at
        // once, so it matches the children that were built earlier.
        widget?.setPreviewStyle((console as DeviceConsole).textColor)
        widget?.onTypefaceChanged((console as DeviceConsole).typeface)
        widget?.runAfter { }
        widget?.activate()
    }

    override fun onPayloadReceived(key: String, metaWidget: MetaWidgetData) {
        // The JSON is stored and saved before the view is rebuilt.
        widget.configs?.put(key, metaWidget.toJSONObject2())
        configs.setWidget(widgetId, widget)

        updateLayout(key, metaWidget)
    }

    /**
     * Asks the bridge for a replacement meta widget and routes the result to onPayloadReceived
     * under the same key.
     */
    override fun removeEntry(key: String) {
        (context as IConfigBridge).selectMetaWidget { onPayloadReceived(key, it) }
    }

    override fun enter(then: Function0<Unit>, animate: Boolean) {
        metaWidgets.values.forEach { v ->
            v.runAfter { }
        }
        // then runs at once, after runAfter has been called on each child with an empty block.
        then()
    }

    override fun onDestroy() {
        super.onDestroy()
        metaWidgets.values.forEach { v ->
            v.onRecycle()
        }
    }

    override fun onPause() {
        super.onPause()
        metaWidgets.values.forEach {
            it.deactivate()
        }
    }

    override fun onResume() {
        super.onResume()
        metaWidgets.values.forEach {
            it.activate()
        }
    }

    override fun setTextColor(color: Int) {
        metaWidgets.values.forEach {
            it.setPreviewStyle(color)
        }
    }


}

/*
 * Shows battery level and charging state as text next to a widget built from an inline JSON
 * description and placed into a placeholder group. createView builds the widget and replaces
 * whatever the placeholder held. The battery and charging callbacks call the base class first,
 * then write the raw values into the labels.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.plugins.AbsStatusPlugin
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import app.meta.WidgetLoader
import org.json.JSONObject
import hacker.world.jarvis.ai.R

class FuturePlugin(context: Context, console: Console, root: ViewGroup?) : AbsStatusPlugin(context, console, root) {

    private lateinit var statusText: TextView
    private lateinit var batteryText: TextView
    private lateinit var futureWidget: BaseMetaWidget

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_plugin_future, parent, false)
        statusText = view.findViewById(R.id.status_battery_status_tv)
        batteryText = view.findViewById(R.id.status_battery_tv)

        // The JSON is parsed at view creation. The non-null assertion throws if createWidgetView
        // returns null, so the layout cannot be built without the widget.
        futureWidget = WidgetLoader.createWidgetView(MetaWidgetData(JSONObject("""{
            "id":12,
            "preview":"drawable://preview_meta_spin4",
            "configs":{
            "drawableBaseLayer":"drawable://widget_future_foreground",
            "drawableBackground":"drawable://widget_future_background2",
            "width":100, "height":100
            }
  }""")), mContext, console as AdvanceConsole)!!
        view.findViewById<ViewGroup>(R.id.spin_battery_place_holder).let {
            val futureWidgetView = futureWidget.createView(it)
            // Old children are removed only after the widget view is created with the placeholder
            // as parent, so only that view stays inside it.
            it.removeAllViews()
            it.addView(futureWidgetView)
        }
        return view
    }

    override fun startPlugin(then: () -> Unit) {
        super.startPlugin(then)
        futureWidget.runAfter {

        }
    }

    override fun onBatteryLevel(i: Int) {
        super.onBatteryLevel(i)
        batteryText.text = i.toString()
    }

    override fun onChargingState(state: String) {
        super.onChargingState(state)
        statusText.text = state
    }
}

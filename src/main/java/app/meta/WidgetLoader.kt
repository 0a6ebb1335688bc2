/*
 * Reads the widget list from remote config as a JSON array and turns each element into
 * MetaWidgetData. Separately, createWidgetView maps a widget's numeric id to the view class that
 * renders it, passing the same context, console and data to each.
 */
package app.meta

import android.content.Context
import config.RemoteConfig
import app.widget2.ArcWidget
import app.widget2.BatteryWidget
import app.widget2.ClickableImageWidget
import app.widget2.CodingWidget
import app.widget2.DateTimeWidget
import app.widget2.EmptyMetaWidget
import app.widget2.HudStatusMetaWidget
import app.widget2.MemoryMetaWidget
import app.widget2.ProgressBarsWidget
import app.widget2.RadarMetaWidget
import app.widget2.RollingCodeWidget
import app.widget2.SpinWidget
import app.widget2.StatusCircleWidget
import app.widget2.SystemInfoMetaWidget
import app.widget2.TrackingWidget
import com.ss.aris.open.console.impl.AdvanceConsole
import org.json.JSONArray
import org.json.JSONException

object WidgetLoader {
    fun loadWidgets(): List<MetaWidgetData> {
        val remoteConfig = RemoteConfig()
        // The stored string must parse as a JSON array whose items are all objects; otherwise
        // JSONArray or getJSONObject throws JSONException, which propagates out of loadWidgets.
        val json = remoteConfig.getString(RemoteConfig.widgetsKey())
        val jArray = JSONArray(json)
        val jArrayLen = jArray.length()
        val result = ArrayList<MetaWidgetData>()
        // An empty array yields an empty list, and the array's order is kept.
        for (j in 0 until jArrayLen) {
            val jObject = jArray.getJSONObject(j)
            val widget = MetaWidgetData(jObject)
            result.add(widget)
        }
        return result
    }

    @Throws(JSONException::class)
    fun createWidgetView(widget: MetaWidgetData, context: Context, console: AdvanceConsole): BaseMetaWidget? {
        // Ids 0 to 14 each select one widget class; any other id returns null, so callers must
        // handle a missing view.
        return when (widget.id) {
            0 -> EmptyMetaWidget(context, console, widget)
            1 -> ArcWidget(context, console, widget)
            2 -> ProgressBarsWidget(context, console, widget)
            3 -> BatteryWidget(context, console, widget)
            4 -> ClickableImageWidget(context, console, widget)
            5 -> CodingWidget(context, console, widget)
            6 -> DateTimeWidget(context, console, widget)
            7 -> SystemInfoMetaWidget(context, console, widget)
            8 -> HudStatusMetaWidget(context, console, widget)
            9 -> MemoryMetaWidget(context, console, widget)
            10 -> RadarMetaWidget(context, console, widget)
            11 -> RollingCodeWidget(context, console, widget)
            12 -> SpinWidget(context, console, widget)
            13 -> StatusCircleWidget(context, console, widget)
            14 -> TrackingWidget(context, console, widget)
            else -> null
        }
    }
}

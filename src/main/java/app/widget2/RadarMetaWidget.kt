/*
 * Draws a radar display, and keys in the widget config switch its map image, cross, circle and
 * grid, all defaulting to off or absent. createRootView applies these options to the inflated
 * layout. runAfter starts the radar view once the base class has handled the callback, and
 * setPreviewStyle recolors the grid and the radar.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.common.WrapImageLoader
import com.ss.views.GridLineView
import com.ss.views.RadarView
import org.json.JSONObject

class RadarMetaWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData)
    : BaseMetaWidget(context, console, metaWidget) {

    private val config: JSONObject? = metaWidget.configs
    /**
     * Each option falls back to null or false when the config is null or lacks the key, so an
     * empty config gives a plain radar with no map.
     */
    private val mapUrl: String? = if (config?.has("mapUrl") == true) config.getString("mapUrl") else null
    private val showCross: Boolean = if (config?.has("showCross") == true) config.getBoolean("showCross") else false
    private val showCircle: Boolean = if (config?.has("showCircle") == true) config.getBoolean("showCircle") else false
    private val showGrid: Boolean = if (config?.has("showGrid") == true) config.getBoolean("showGrid") else false

    override fun setPreviewStyle(color: Int) {
        rootView.findViewById<GridLineView>(ViewIds.grid).setBoundaryColor(color)
        rootView.findViewById<RadarView>(ViewIds.radarView).setColor(color)
    }

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context)
                .inflate(LayoutIds.layout_meta_widget_radar, viewGroup, false)

        if (mapUrl != null) {
            WrapImageLoader.getInstance().displayImage(mapUrl, view.findViewById<ImageView>(ViewIds.map))
        }
        val radarView = view.findViewById<RadarView>(ViewIds.radarView)
        radarView.setShowCircle(showCircle)
        radarView.setShowCross(showCross)
        // With showGrid false the grid is GONE rather than merely invisible, but setPreviewStyle
        // still finds and recolors it.
        view.findViewById<View>(ViewIds.grid) .visibility = if (showGrid) View.VISIBLE else View.GONE

        return view
    }

    override fun runAfter(then: () -> Unit) {
        super.runAfter(then)
        // The radar is found through rootView, so this relies on createRootView having produced
        // it.
        val radarView = rootView.findViewById<RadarView>(ViewIds.radarView)
        radarView.start()
    }
}

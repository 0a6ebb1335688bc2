/*
 * Shows one device reading (battery, free memory or free storage) as a ring and a number over a
 * pair of background images. The integer "type" in the widget config chooses which reading is
 * shown. createRootView inflates the layout, stores the ring and text views, and picks the
 * artwork. Memory and storage are read once there, while battery values arrive later through
 * onBatteryLevelChanged. setPreviewStyle recolors the stored views, so it needs createRootView to
 * have run first.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.meta.MetaWidgetData
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.widgets.meta.BaseBatteryMetaWidget
import com.ss.views.RingProgressView
import org.json.JSONObject

class HudStatusMetaWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData)
    : BaseBatteryMetaWidget(context, console, metaWidget) {
    private val config: JSONObject? = metaWidget.configs
    /**
     * A missing config or a missing "type" key gives 0, which is TYPE_BATTERY; a value that is not
     * an integer makes getInt throw a JSONException.
     */
    private val type: Int = if (config?.has("type") == true) config.getInt("type") else 0

    private lateinit var ringView: RingProgressView
    private lateinit var valueText: TextView

    override fun setPreviewStyle(color: Int) {
        ringView.setThemeColor(color)
        valueText.setTextColor(color)
    }

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context)
                .inflate(LayoutIds.layout_meta_widget_hud_status, viewGroup, false)
        ringView = view.findViewById(ViewIds.hud_status_ringView)
        valueText = view.findViewById(ViewIds.hud_status_value_tv)

        // Any type other than the three constants matches no branch, which leaves the layout's
        // default backgrounds and an unset ring.
        when (type) {
            TYPE_BATTERY -> {
                view.findViewById<ImageView>(ViewIds.hud_status_background)
                        .setImageResource(DrawableRes.bcg_element_battery_left)
                view.findViewById<ImageView>(ViewIds.hud_status_background_right)
                        .setImageResource(DrawableRes.bcg_element_battery_right)
            }
            TYPE_MEMORY -> {
                view.findViewById<ImageView>(ViewIds.hud_status_background)
                        .setImageResource(DrawableRes.bcg_element_memory_left)
                view.findViewById<ImageView>(ViewIds.hud_status_background_right)
                        .setImageResource(DrawableRes.bcg_element_memory_right)

                // Memory and storage percentages are sampled only here, so the ring keeps the
                // value from creation and is not refreshed afterwards.
                val percent = freeMemoryPercent
                ringView.setPercent(percent)
                valueText.text = percent.toString()
            }
            TYPE_STORAGE -> {
                view.findViewById<ImageView>(ViewIds.hud_status_background)
                        .setImageResource(DrawableRes.bcg_element_storage_left)
                view.findViewById<ImageView>(ViewIds.hud_status_background_right)
                        .setImageResource(DrawableRes.bcg_element_storage_right)
                val percent = storageFreePercent
                ringView.setPercent(percent)
                valueText.text = percent.toString()
            }
        }

        return view
    }

    override fun onBatteryLevelChanged(level: Int) {
        super.onBatteryLevelChanged(level)
        // Battery levels reach the base class for every type, but only the battery variant shows
        // them on the ring and text.
        if(type == TYPE_BATTERY) {
            ringView.setPercent(level)
            valueText.text = level.toString()
        }
    }

    companion object {
        private const val TYPE_BATTERY = 0
        private const val TYPE_MEMORY = 1
        private const val TYPE_STORAGE = 2
    }
}

/*
 * Shows one device status value, chosen by the stored type, inside a ring over a background image
 * that spins continuously. Settings are read once in init from the widget's JSON config.
 * createRootView must run before the other overrides because it assigns the lateinit ring and
 * value views. Battery values arrive through onBatteryLevelChanged, while memory and storage
 * percentages are written only once, when the view is built. buildConfigItems writes the user's
 * choices back into the same config object.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import app.meta.MetaWidgetData
import app.meta.Setting
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.widgets.meta.BaseBatteryMetaWidget
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.views.RingProgressView

import org.json.JSONObject

class StatusCircleWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData): BaseBatteryMetaWidget(context, console, metaWidget) {

    private val config: JSONObject?
    private val backgroundUrl: String
    private val type: Int
    private lateinit var ringProgressView: RingProgressView
    private lateinit var valueText: TextView

    init {
        config = metaWidget.configs
        // A missing config or key gives an empty URL and type 0, the battery display.
        backgroundUrl = if (config!=null && config.has("backgroundUrl")) config.getString("backgroundUrl") else ""
        type = if (config!=null && config.has("type")) config.getInt("type") else 0
    }

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_status_circle, viewGroup, false)
        Logger.d("StatusCircleWidget", "backgroundUrl: $backgroundUrl")
        WrapImageLoader.getInstance().displayImage(backgroundUrl, view.findViewById<ImageView>(ViewIds.background))

        ringProgressView = view.findViewById(ViewIds.ringProgressView)
        valueText = view.findViewById(ViewIds.statusValueTv)

        val label: TextView = view.findViewById(ViewIds.statusLabelTv)
        // Types 0, 1 and 2 select battery, memory and storage; any other value leaves the label as
        // inflated and sets no value.
        when(type){
            0 -> label.text = "BATTERY"
            1 -> {
                label.text = "MEMORY"
                valueText.setText(freeMemoryPercent.toString())
            }
            2 -> {
                label.text = "STORAGE"
                valueText.setText(storageFreePercent.toString())
            }
        }

        return view
    }

    override fun setPreviewStyle(style: Int) {
        // The style value is used directly as a color for the ring and both texts.
        ringProgressView.setThemeColor(style)

        rootView.findViewById<TextView>(ViewIds.statusLabelTv).setTextColor(style)
        rootView.findViewById<TextView>(ViewIds.statusValueTv).setTextColor(style)
    }

    override fun runAfter(then: () -> Unit) {


        // Pivots on the view's center and makes one full turn every eight seconds, restarting
        // forever, before the callback runs.
        val rotateAnimation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 8000L
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        rootView.findViewById<ImageView>(ViewIds.background).startAnimation(rotateAnimation)

        then()
    }

    override fun onBatteryLevelChanged(level: Int) {
        // Ignored for the memory and storage types, so their ring is never moved here.
        if(type == 0) {
            valueText.setText(level.toString())
            ringProgressView.setPercent(level)
        }
    }

    override fun buildConfigItems(): List<Setting> {
        val types = arrayOf("battery", "memory", "storage")

        val list = super.buildConfigItems().toMutableList()
        list.addAll(arrayOf(
                Setting.factory.createChoice(AppStrings.title_config_meta_widget_background, backgroundUrl, arrayOf("drawable://${DrawableRes.h2d0_background_round}", "drawable://${DrawableRes.p38_circle_f1}", "drawable://${DrawableRes.p41_c2}"), then = { value: String ->
                    metaWidget.configs?.put("backgroundUrl", value)
                }),
                Setting.factory.createChoice(AppStrings.title_config_status_circle_widget_type, types[type], types, { s: String ->
                    metaWidget.configs?.put("type", types.indexOf(s) )
                }),
        ))

        return list
    }

    companion object
}

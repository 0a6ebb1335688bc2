/*
 * Drives a battery widget on a base class that reports battery level and charging state through
 * the two callbacks here. Those callbacks write the percentage and state text into the inflated
 * layout. setPreviewStyle tints every indicator with one color, and runAfter gives each ring in
 * the ring group a random fill and a staggered intro before calling back.
 */
package app.widget2

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.widgets.meta.BaseBatteryMetaWidget
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView
import app.meta.MetaWidgetData
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import util.RandomInRange

class BatteryWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseBatteryMetaWidget(context, console, metaWidget) {

    override fun createRootView(viewGroup: ViewGroup): View =
        LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_battery, viewGroup, false)

    override fun setPreviewStyle(color: Int) {
        val batteryProgressView = rootView.findViewById<RingProgressView>(ViewIds.batteryProgressView)
        val batteryStatusTv = rootView.findViewById<TextView>(ViewIds.batteryStatusTv)
        val storageProgressView = rootView.findViewById<ProgressLineView>(ViewIds.storageProgressView)

        batteryProgressView.setThemeColor(color)
        batteryStatusTv.setTextColor(color)
        storageProgressView.setColor(color)
        rootView.findViewById<TextView>(ViewIds.batteryTv).setTextColor(color)
        rootView.findViewById<ImageView>(ViewIds.painting_battery_right).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        rootView.findViewById<ImageView>(ViewIds.painting_battery_bottom).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        // These use safe calls because findViewById returns null when the layout has no such view,
        // so these optional labels are skipped rather than crashing.
        rootView.findViewById<TextView>(ViewIds.batteryTextTv)?.setTextColor(color)
        rootView.findViewById<TextView>(ViewIds.batteryStatusTextTv)?.setTextColor(color)
        rootView.findViewById<ViewGroup>(ViewIds.ringGroup)?.let {
            // Every child of ringGroup must be a RingProgressView, or the cast throws.
            for (i in 0 until it.childCount) (it.getChildAt(i) as RingProgressView).setThemeColor(color)
        }
    }

    override fun runAfter(then: () -> Unit) {
        // Unlike setPreviewStyle, this assumes ringGroup exists in the layout.
        val ringGroup = rootView.findViewById<ViewGroup>(ViewIds.ringGroup)
        for (i in 0 until ringGroup.childCount) {
            (ringGroup.getChildAt(i) as RingProgressView).also {
                it.percent = RandomInRange.nextInRange(60, 20).toFloat()
                // Passes 0, 200, 400 and so on, one step of 200 per child index, so the rings
                // start in sequence.
                it.playIntro(i * 200)
            }
        }

        then()
    }

    override fun onBatteryLevelChanged(level: Int) {
        // A level of 75 shows as 75%.
        rootView.findViewById<TextView>(ViewIds.batteryTv).text = "$level%"
        rootView.findViewById<RingProgressView>(ViewIds.batteryProgressView).setPercent(level)
    }

    override fun onBatteryStateChanged(state: String) {
        rootView.findViewById<TextView>(ViewIds.batteryStatusTv).text = state
    }
}

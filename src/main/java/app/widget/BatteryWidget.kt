/*
 * Shows battery charge as a ring and a percentage label inside a HUD widget, and ignores every
 * other status callback from the base class. getView inflates the layout once and caches its
 * views, and the battery and color callbacks depend on that having happened first.
 */
package app.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R
import com.ss.views.RingProgressView
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

class BatteryWidget : BaseHudWidget() {

    private lateinit var batteryText: TextView

    private lateinit var batteryRing: RingProgressView

    private var layout: View? = null

    /**
     * Has no entry animation, so the completion callback runs at once whatever animate says.
     */
    override fun enter(then: () -> Unit, animate: Boolean) {
        then()
    }

    override fun getView(parent: ViewGroup?): View {
        // Inflation happens only on the first call, so later calls return the same view and the
        // lateinit fields are set exactly once.
        if (layout == null) {
            val inflater = LayoutInflater.from(context)
            layout = inflater.inflate(
                R.layout.layout_widget_h2d,
                parent,
                false
            )
            batteryText = layout!!.findViewById(R.id.batteryTv)
            batteryRing = layout!!.findViewById(R.id.batteryView)
        }
        return layout!!
    }

    /**
     * Example: 57 fills the ring to 57 and shows "57%". If this is called before getView, the
     * lateinit access throws.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        batteryRing.setPercent(percent.toFloat())
        batteryText.text = "$percent%"
    }

    override fun setTextColor(color: Int) {
        // The label is looked up on each call instead of being cached, and layout!! throws if
        // getView has not run yet.
        val label: TextView = layout!!.findViewById(R.id.batteryLabel)
        label.setTextColor(color)
        batteryText.setTextColor(color)
        batteryRing.setThemeColor(color)
    }

    override fun refreshTime() {

    }

    override fun refreshDate() {

    }

    override fun refreshMemory(percent: Int) {

    }

    override fun onBatteryStatusChanged(status: String?) {

    }

    override fun onBluetoothSignalChanged(level: Int) {

    }

    override fun onBluetoothStatusChanged(status: Int) {

    }

    override fun onWiFiSignalChanged(level: Int) {

    }

    override fun onWiFiStatusChanged(status: Int) {

    }
}

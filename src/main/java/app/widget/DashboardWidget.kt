/*
 * Drives a HUD dashboard that shows the time, the date and ring gauges for battery, memory and
 * storage, plus four decorative progress lines and a spinning clock face. getView inflates the
 * layout once but binds all view fields again on every call and reads the storage percentage at
 * that point. enter must follow getView, and it starts the line and spin animations. The refresh
 * and battery callbacks then write into the bound views, and setTextColor recolors all of them.
 * The Wi-Fi, Bluetooth and battery-status callbacks are ignored.
 */
package app.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import hacker.world.jarvis.ai.R
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

class DashboardWidget : BaseHudWidget() {

    private var layout: View? = null

    private lateinit var dayText: TextView

    private lateinit var weekText: TextView

    private lateinit var timeText: TextView

    private lateinit var secondText: TextView

    private lateinit var batteryText: TextView

    private lateinit var memoryText: TextView

    private lateinit var storageText: TextView

    private lateinit var batteryLabel: TextView

    private lateinit var memoryLabel: TextView

    private lateinit var storageLabel: TextView

    private lateinit var batteryRadar: RingProgressView

    private lateinit var memoryRadar: RingProgressView

    private lateinit var storageRadar: RingProgressView

    /**
     * The formats are kept as fields because refreshTime runs often. "HH:mm" gives a 24-hour time
     * such as 14:07, and "ss" gives the seconds such as 09.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    private val secondFormat = SimpleDateFormat("ss", Locale.ENGLISH)

    // Animates to a random value and starts again until the widget is destroyed
    private fun startRandomProgress(plv: ProgressLineView) {
        // nextInt(100) yields 0 to 99, so each step targets a value in that range. The completion
        // lambda chains the next step, which gives an endless random walk that stops only through
        // the hasDestroyed check.
        val progress: Int = Math.abs(Random().nextInt(100))
        plv.animateTo(progress) {
            if (!hasDestroyed) {
                startRandomProgress(plv)
            }
        }
    }

    private fun setupLineView(v: View) {
        val lineView: ProgressLineView = v.findViewById(R.id.progressLineView)
        startRandomProgress(lineView)
    }

    /**
     * Each progressN id is a container holding its own progressLineView, so the same inner id is
     * found once per container.
     */
    private fun setupProgressLines() {
        setupLineView(layout!!.findViewById(R.id.progress1))
        setupLineView(layout!!.findViewById(R.id.progress2))
        setupLineView(layout!!.findViewById(R.id.progress3))
        setupLineView(layout!!.findViewById(R.id.progress4))

        // The pivot is at half the width and height of the view itself, so it spins about its
        // center. One full turn takes 30 seconds at constant speed, and it restarts forever.
        val spinning: Animation = android.view.animation.RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        spinning.duration = 30 * 1000L
        spinning.interpolator = LinearInterpolator()
        spinning.repeatMode = Animation.RESTART
        spinning.repeatCount = Animation.INFINITE

        layout!!.findViewById<View>(R.id.clock_spin).startAnimation(spinning)
    }

    /**
     * Needs the layout from getView, because setupProgressLines dereferences it. The callback runs
     * right after the animations are started, not when they finish.
     */
    override fun enter(then: () -> Unit, animate: Boolean) {
        start()
        setupProgressLines()
        then()
    }

    override fun getSize(): IntArray {
        // Before the first layout pass, the view's width and height can still be 0. Before
        // inflation, the base class size is used.
        return if (layout != null) {
            intArrayOf(layout!!.width, layout!!.height)
        } else {
            super.getSize()
        }
    }

    override fun getView(parent: ViewGroup): View {
        if (layout == null) {
            layout = LayoutInflater.from(context)
                .inflate(R.layout.widget_h2d0, parent, false)
        }

        // These bindings run on every call, outside the inflation guard, so they always point at
        // the cached layout.
        dayText = layout!!.findViewById(R.id.dayTv)
        weekText = layout!!.findViewById(R.id.weekTv)
        timeText = layout!!.findViewById(R.id.timeTv)
        secondText = layout!!.findViewById(R.id.secondTv)

        batteryText = layout!!.findViewById(R.id.batteryTv)
        memoryText = layout!!.findViewById(R.id.memoryTv)
        storageText = layout!!.findViewById(R.id.storageTv)

        batteryLabel = layout!!.findViewById(R.id.batteryLabel)
        memoryLabel = layout!!.findViewById(R.id.memoryLabel)
        storageLabel = layout!!.findViewById(R.id.storageLabel)

        batteryRadar = layout!!.findViewById(R.id.batteryRadar)
        memoryRadar = layout!!.findViewById(R.id.memoryRadar)
        storageRadar = layout!!.findViewById(R.id.storageRadar)

        // Storage is read only here, so the storage gauge updates only when getView is called
        // again.
        val percent: Int = getAvailableExternalMemory()
        storageRadar.animatePercent(percent.toFloat(), true)
        storageText.text = percent.toString()

        return layout!!
    }

    /**
     * Example: 80 animates the battery ring toward 80 and shows "80" with no percent sign.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        batteryRadar.animatePercent(percent.toFloat(), true)
        batteryText.text = percent.toString()
    }

    override fun refreshDate() {
        val now = Date()
        // Example output is "05 Mar" and "Tue". Locale.ENGLISH keeps the names in English whatever
        // the device locale is.
        val dateString1 = SimpleDateFormat("dd MMM", Locale.ENGLISH).format(now)
        val dateString2 = SimpleDateFormat("EEE", Locale.ENGLISH).format(now)
        weekText.text = dateString2
        dayText.text = dateString1
    }

    override fun refreshMemory(percent: Int) {
        memoryRadar.animatePercent(percent.toFloat(), true)
        memoryText.text = percent.toString()
    }

    override fun refreshTime() {
        val now = Date()
        timeText.text = timeFormat.format(now)
        secondText.text = secondFormat.format(now)
    }

    override fun onBatteryStatusChanged(status: String) {

    }

    /**
     * All lateinit fields must be bound first, so this throws if getView has not run.
     */
    override fun setTextColor(color: Int) {
        super.setTextColor(color)

        dayText.setTextColor(color)
        weekText.setTextColor(color)
        timeText.setTextColor(color)
        secondText.setTextColor(color)

        batteryText.setTextColor(color)
        memoryText.setTextColor(color)
        storageText.setTextColor(color)

        batteryLabel.setTextColor(color)
        memoryLabel.setTextColor(color)
        storageLabel.setTextColor(color)

        // Both gradient ends get the same color, so each ring draws in a single solid color.
        batteryRadar.fgColorEnd = color
        batteryRadar.fgColorStart = color
        memoryRadar.fgColorEnd = color
        memoryRadar.fgColorStart = color
        storageRadar.fgColorEnd = color
        storageRadar.fgColorStart = color

        setLineColor(layout!!.findViewById(R.id.progress1), color)
        setLineColor(layout!!.findViewById(R.id.progress2), color)
        setLineColor(layout!!.findViewById(R.id.progress3), color)
        setLineColor(layout!!.findViewById(R.id.progress4), color)
    }

    private fun setLineColor(v: View, color: Int) {
        val lineView: ProgressLineView = v.findViewById(R.id.progressLineView)
        lineView.setColor(color)
    }

    override fun onBluetoothSignalChanged(level: Int) {

    }

    override fun onBluetoothStatusChanged(status: Int) {

    }

    override fun onWiFiSignalChanged(level: Int) {

    }

    override fun onWiFiStatusChanged(status: Int) {

    }

    companion object {

        private const val SCALE = 2
    }
}

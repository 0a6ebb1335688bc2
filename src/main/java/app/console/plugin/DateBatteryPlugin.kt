/*
 * Shows battery level, charging state, date, time and a spinning arc in a status panel, all tinted
 * with one color. createView inflates the layout and caches its views in the lateinit fields, so
 * the other callbacks need it to have run first. The arc spin starts on resume and through the
 * terminal window's start callback, and is cleared on pause. The battery, charging, date and time
 * callbacks only write text or percent into the cached views, while onColorChanged recolors both
 * the cached views and others it finds by id.
 */
package app.console.plugin

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import hacker.world.jarvis.ai.R

import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.arison.plugins.imp.BatteryView
import com.ss.views.TerminalWindowView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateBatteryPlugin(
    context: Context,
    console: Console,
    overlayView: ViewGroup?
) : AbsStatusPlugin(context, console, overlayView) {

    /**
     * Locale.ENGLISH keeps the month and weekday abbreviations, such as Jan and Mon, the same
     * whatever the device language is.
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)
    private val weekdayFormat = SimpleDateFormat("EEE", Locale.ENGLISH)

    lateinit var batteryView: BatteryView
    lateinit var percentText: TextView
    lateinit var statusText: TextView
    lateinit var dayText: TextView
    lateinit var monthText: TextView
    lateinit var weekdayText: TextView
    lateinit var timeText: TextView
    lateinit var arcView: View

    override fun createView(parent: ViewGroup): View {
        val displayView = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_blue, parent, false)

        batteryView = displayView.findViewById(R.id.batteryView)
        percentText = displayView.findViewById(R.id.grid_percent)
        statusText = displayView.findViewById(R.id.grid_status)
        weekdayText = displayView.findViewById(R.id.date_weekday)
        monthText = displayView.findViewById(R.id.date_month)
        dayText = displayView.findViewById(R.id.date_day)
        arcView = displayView.findViewById(R.id.date_arc)
        timeText = displayView.findViewById(R.id.timeTv)
        return displayView
    }

    override fun pausePlugin() {
        super.pausePlugin()
        // Clearing the animation stops the endless spin, and resumePlugin then starts a fresh one
        // from 0 degrees.
        arcView.clearAnimation()
    }

    override fun resumePlugin() {
        super.resumePlugin()

        arcView.spin()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()

        contentView.findViewById<TerminalWindowView>(R.id.timeTerminalView).apply {
            // The lambda passed to start begins the arc spin, so the arc can be spun from here as
            // well as from resumePlugin.
            start(true) {
                arcView.spin()
            }
        }

    }

    override fun onColorChanged(color: Int) {
        super.onColorChanged(color)

        contentView.findViewById<TerminalWindowView>(R.id.timeTerminalView).setColor(color)
        // MULTIPLY tints the background drawables by the theme color and keeps their shading
        // instead of filling them flat.
        contentView.findViewById<View>(R.id.date_background).background.setColorFilter(
            color,
            PorterDuff.Mode.MULTIPLY
        )
        contentView.findViewById<View>(R.id.grid_background).background.setColorFilter(
            color,
            PorterDuff.Mode.MULTIPLY
        )
        contentView.findViewById<ImageView>(R.id.date_arc).setColorFilter(color)

        contentView.findViewById<TextView>(R.id.power).setTextColor(color)



        batteryView.setColor(color)
        percentText.setTextColor(color)
        statusText.setTextColor(color)
        timeText.setTextColor(color)
        monthText.setTextColor(color)
        dayText.setTextColor(color)
        weekdayText.setTextColor(color)
    }

    override fun onBatteryLevel(level: Int) {
        // A level of 73 shows as 73% and sets the battery graphic to 73.
        percentText.text = "$level%"
        batteryView.setPercent(level)
    }

    override fun onChargingState(state: String) {
        statusText.text = state
    }

    override fun onDateChanged(time: String) {
        val date = Date()
        // Only the day comes from the passed string, as its first two characters, while month and
        // weekday are formatted from the current clock.
        dayText.text = time.substring(0, 2)
        monthText.text = monthFormat.format(date)
        weekdayText.text = weekdayFormat.format(date)
    }

    override fun onTimeChanged(time: String) {
        timeText.text = time
    }


    private fun View.spin() {
        // Pivot type 1 with 0.5 on both axes rotates the view about its own center. At 8000 ms per
        // turn the arc moves 45 degrees a second, and a repeat count of -1 keeps it looping until
        // the animation is cleared.
        val rotate = RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f).apply {
            duration = 8000
            interpolator = LinearInterpolator()
            repeatCount = -1
            repeatMode = Animation.RESTART
        }
        startAnimation(rotate)
    }
}

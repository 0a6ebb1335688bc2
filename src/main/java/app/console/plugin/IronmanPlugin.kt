/*
 * Draws a panel with a scrolling code view, a rotating battery gauge and arc, a charge status line
 * and a day and month display. createView binds the lateinit fields, so it must run before the
 * battery, charging, date and level callbacks. When the terminal is ready the code view is filled
 * and both rotations start; pause and resume then stop and restart the code view. setLevel tints
 * the backgrounds, the arc, the grid line and all text with the level color.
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
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.arison.plugins.imp.BatteryView
import indi.shinado.piping.config.InputString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IronmanPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    lateinit var codingView: CodingView
    lateinit var batteryView: BatteryView
    lateinit var gridPercent: TextView
    lateinit var gridStatus: TextView
    lateinit var dateMonth: TextView
    lateinit var dateDay: TextView

    /**
     * Built once and reused on every date change. The English locale keeps month abbreviations in
     * English whatever the device language.
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)

    // Spins the view around its center endlessly.
    private fun startRotation(view: View) {
        val animation = RotateAnimation(
            0.0f, 360.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )

        // Each turn takes 8000 ms and the linear interpolator keeps the speed constant. Because
        // 360 degrees ends where 0 begins, RESTART repeats with no visible jump.
        animation.setDuration(8000)
        animation.interpolator = LinearInterpolator()
        animation.repeatCount = Animation.INFINITE
        animation.repeatMode = Animation.RESTART

        view.startAnimation(animation)
    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
            .inflate(LayoutIds.layout_plugin_ironman, parent, false)

        codingView = view.findViewById(ViewIds.codingTv)
        batteryView = view.findViewById(ViewIds.batteryView)
        gridPercent = view.findViewById(ViewIds.grid_percent)
        gridStatus = view.findViewById(ViewIds.grid_status)
        dateMonth = view.findViewById(ViewIds.date_month)
        dateDay = view.findViewById(ViewIds.date_day)

        return view
    }

    override fun pausePlugin() {
        super.pausePlugin()
        codingView.stop()
    }

    override fun resumePlugin() {
        super.resumePlugin()
        codingView.start()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()

        // Only the first 400 characters of InputString.LOG go to the code view, with 4 as the
        // second argument.
        codingView.setTextAndSize(InputString.LOG.substring(0, 400), 4)
        startRotation(batteryView)
        startRotation(contentView.findViewById<View>(ViewIds.date_arc))
    }

    override fun onBatteryLevel(level: Int) {
        gridPercent.text = "$level%"
        batteryView.setPercent(level)
    }

    override fun setLevel(color: Int) {
        super.setLevel(color)
        // MULTIPLY multiplies each pixel's channels by the color, so white parts of the drawable
        // take the level color and dark parts stay dark.
        contentView.findViewById<View>(ViewIds.date_background).background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        contentView.findViewById<View>(ViewIds.grid_background).background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        // ImageView.setColorFilter with only a color uses SRC_ATOP, which paints the arc's visible
        // pixels in that color and keeps their alpha.
        contentView.findViewById<ImageView>(ViewIds.date_arc).setColorFilter(color);

        val grid_line = contentView.findViewById<View>(ViewIds.grid_line);
        grid_line.setBackgroundColor(color);
        batteryView.setColor(color)
        gridPercent.setTextColor(color)
        gridStatus.setTextColor(color)
        dateMonth.setTextColor(color)
        dateDay.setTextColor(color)

    }

    override fun onChargingState(state: String) {
        gridStatus.text = state
    }

    override fun onDateChanged(date: String) {
        val d = Date()
        // The day is the first two characters of the date string as given. The month comes from
        // the current clock, not from that string.
        dateDay.text = date.substring(0, 2)
        dateMonth.text = monthFormat.format(d)
    }


}

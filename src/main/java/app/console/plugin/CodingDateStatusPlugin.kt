/*
 * Builds a date-and-battery panel: a scrolling code view, a rotating date arc, month and day
 * labels, a battery percentage and a charging-status line. Views are looked up once in createView
 * and kept in lateinit fields, so createView must run before any hook touches them. The code view
 * is stopped on pause and started on resume, and setLevel recolors the whole panel with one color
 * int.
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
import indi.shinado.piping.config.InputString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CodingDateStatusPlugin(context: Context, console: Console, group: ViewGroup?) : AbsStatusPlugin(context, console, group) {

    /**
     * Set in createView; reading any of these earlier throws UninitializedPropertyAccessException.
     */
    lateinit var statusText: TextView
    lateinit var monthText: TextView
    lateinit var dayText: TextView
    lateinit var codingView: CodingView
    lateinit var percentText: TextView

    /**
     * The English locale keeps the month abbreviation fixed, for example "Jan", whatever the
     * device language.
     */
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext).inflate(LayoutIds.layout_plugin_batman, parent, false)

        codingView = view.findViewById(ViewIds.bat_codingTv)
        percentText = view.findViewById(ViewIds.grid_percent)
        statusText = view.findViewById(ViewIds.grid_status)
        monthText = view.findViewById(ViewIds.bat_date_month)
        dayText = view.findViewById(ViewIds.bat_date_day)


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
        val length = 400
        // Takes the first 400 characters of InputString.LOG as the text the code view shows.
        val str = InputString.LOG.substring(0, length)
        codingView.setTextAndSize(str, 4)

        val dateArc = displayView.findViewById<View>(ViewIds.bat_date_arc)
        startRotation(dateArc)

    }

    override fun onBatteryLevel(level: Int) {
        percentText.text = "$level%"
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)

        // The background drawable is multiplied by the color. The arc below uses
        // ImageView.setColorFilter(int), whose default SRC_ATOP mode paints the arc's opaque
        // pixels fully in that color.
        displayView.findViewById<View>(ViewIds.bat_date_background).background.setColorFilter(level, PorterDuff.Mode.MULTIPLY)

        displayView.findViewById<ImageView>(ViewIds.bat_date_arc).setColorFilter(level)

        displayView.findViewById<View>(ViewIds.grid_line).setBackgroundColor(level)


        displayView.findViewById<View>(ViewIds.it_line).setBackgroundColor(level)
        displayView.findViewById<TextView>(ViewIds.it_percent).setTextColor(level)
        displayView.findViewById<TextView>(ViewIds.it_status).setTextColor(level)

        percentText.setTextColor(level)
        statusText.setTextColor(level)
        monthText.setTextColor(level)
        dayText.setTextColor(level)



    }

    override fun onChargingState(chargingState: String) {
        statusText.text = chargingState
    }

    override fun onDateChanged(time: String) {
        val date = Date()
        // The day comes from the first two characters of time, but the month comes from the
        // current device clock rather than from time. For example, time "09..." in March shows
        // "09" and "Mar".
        var `val` = time.substring(0, 2)
        dayText.text = `val`

        `val` = monthFormat.format(date)
        monthText.text = `val`
    }

    companion object {

        /**
         * Spins the view one full turn every 8000 ms at constant speed about its center, repeating
         * until its animation is cleared.
         */
        private fun startRotation(view: View) {
            val rotateAnimation: Animation = RotateAnimation(
                    0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f)
            rotateAnimation.duration = 8000
            rotateAnimation.interpolator = LinearInterpolator()
            rotateAnimation.repeatCount = Animation.INFINITE
            rotateAnimation.repeatMode = Animation.RESTART
            view.startAnimation(rotateAnimation)
        }
    }
}

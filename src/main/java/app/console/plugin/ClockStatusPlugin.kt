/*
 * Shows a digital clock panel in the console status area: createView inflates the layout and binds
 * four text views, which every later callback writes to, so it must run before them. Time and date
 * strings arrive through onTimeChanged and onDateChanged and are cut into fixed character ranges,
 * while the weekday is formatted anew from the current date. setLevel recolors all four text views
 * with the same color value, and onTerminalReady starts an endless rotation on a spinner view
 * found inside displayView.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ClockStatusPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) :
    AbsStatusPlugin(context, console, displayViewGroup) {

    private lateinit var weekTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var secondsTv: TextView
    private lateinit var dayTv: TextView

    override fun createView(parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(LayoutIds.layout_plugin_h2d, parent, false)

        weekTv = view.findViewById(ViewIds.weekTv)
        timeTv = view.findViewById(ViewIds.timeTv)
        secondsTv = view.findViewById(ViewIds.secondTv)
        dayTv = view.findViewById(ViewIds.dayTv)

        return view
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // Endless full turn around the view's own center
        val rotate: RotateAnimation = RotateAnimation(
            0.0f,
            360.0f,
            1,
            0.5f,
            1,
            0.5f
        ).apply {
            // 5000 × 6 is 30 000 ms, so one full turn takes 30 seconds, and the linear
            // interpolator keeps the spin speed constant.
            duration = 5000L * 6
            interpolator = LinearInterpolator()
            repeatMode = Animation.RESTART
            repeatCount = Animation.INFINITE
        }
        displayView.findViewById<View>(ViewIds.clock_spin).startAnimation(rotate)
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        weekTv.setTextColor(level)
        timeTv.setTextColor(level)
        secondsTv.setTextColor(level)
        dayTv.setTextColor(level)
    }

    /**
     * The English locale keeps the abbreviated weekday in English, such as "Mon", whatever the
     * device locale is.
     */
    private val dateFormat2 = SimpleDateFormat("EEE", Locale.ENGLISH)

    override fun onDateChanged(formattedTime: String) {
        dayTv.text = formattedTime.subSequence(0, 2)
        // The weekday comes from the current clock, not from formattedTime.
        weekTv.text = dateFormat2.format(Date())
    }

    override fun onTimeChanged(formattedTime: String) {
        // Assumes at least eight characters: for "12:34:56" the time view gets "12:34" and the
        // seconds view gets "56". A shorter string throws StringIndexOutOfBoundsException.
        timeTv.text = formattedTime.substring(0, 5)
        secondsTv.text = formattedTime.substring(6, 8)
    }
}

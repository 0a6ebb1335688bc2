/*
 * Builds a battery status panel: two ring images spin in opposite directions, a progress line and
 * a label show the charge percentage, and the tinted parts take the color passed to setLevel. The
 * base class supplies context, displayView and the hook methods. The rings are still until
 * onTerminalReady runs. Each hook looks up its views through displayView by id at call time
 * instead of caching them.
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
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView

class BatteryCirclesStatusPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context)
                .inflate(LayoutIds.layout_plugin_38, parent, false)


        return view
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // One full clockwise turn every 8000 ms at constant speed (linear interpolator), pivoting
        // on the image center (0.5 of its own width and height), restarting from 0° forever.
        val rotateAnimation: Animation = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 8000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        displayView.findViewById<ImageView>(ViewIds.circle_f1).startAnimation(rotateAnimation)

        // This ring turns the opposite way with a shorter 6500 ms period, so the two rings drift
        // against each other instead of turning in step.
        val counterClockRotate: Animation = RotateAnimation(
                0f, -360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        counterClockRotate.duration = 6500
        counterClockRotate.interpolator = LinearInterpolator()
        counterClockRotate.repeatCount = Animation.INFINITE
        counterClockRotate.repeatMode = Animation.RESTART
        displayView.findViewById<ImageView>(ViewIds.circle_f2).startAnimation(counterClockRotate)
    }


    override fun onBatteryLevel(level: Int) {
        super.onBatteryLevel(level)
        displayView.findViewById<ProgressLineView>(ViewIds.batteryProgressView).updateProgress(level)
        // Example: a level of 73 gives the label "BATTERY 73%".
        displayView.findViewById<TextView>(ViewIds.batteryTv).text = "BATTERY $level%"
    }

    override fun setLevel(level: Int) {
        // Here level is used as a color int, not a percentage. It colors the progress line and the
        // label, and is multiplied into each ring and corner image, so white areas take the color
        // while dark areas stay dark.
        super.setLevel(level)
        displayView.findViewById<ProgressLineView>(ViewIds.batteryProgressView).setColor(level)
        displayView.findViewById<TextView>(ViewIds.batteryTv).setTextColor(level)

        displayView.findViewById<ImageView>(ViewIds.left).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        displayView.findViewById<ImageView>(ViewIds.circle_base).setColorFilter(level, PorterDuff.Mode.MULTIPLY)

        displayView.findViewById<ImageView>(ViewIds.circle_f1).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        displayView.findViewById<ImageView>(ViewIds.circle_f2).setColorFilter(level, PorterDuff.Mode.MULTIPLY)


        displayView.findViewById<ImageView>(ViewIds.right_bottom).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
    }
}

/*
 * Shows a layout with two animated images once the terminal is ready: one image fades in and out
 * without end while another spins in place. createView inflates the layout, and onTerminalReady
 * finds both images on displayView, so it relies on that view already existing.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase

class AlphaRotatePlugin(context: Context, console: Console, parent: ViewGroup?) : PluginBase(context, console, parent) {
	
	override fun onTerminalReady() {
		super.onTerminalReady()
		// Fades from 0 to 1 over 1000 ms, and REVERSE plays it back, so one full pulse lasts 2 s
		// and repeats forever.
		val animation = AlphaAnimation(0.0f, 1.0f)
		animation.duration = 1000
		animation.repeatCount = Animation.INFINITE
		animation.repeatMode = Animation.REVERSE
		animation.interpolator = LinearInterpolator()
		val p40_track_center = displayView.findViewById<ImageView>(ViewIds.p40_track_center)
		p40_track_center.startAnimation(animation)
		
		// The negative end angle turns the image counterclockwise, one turn every 6000 ms,
		// pivoting on its own center (0.5, 0.5); RESTART starts each turn from 0 again.
		val rotateAnimation2 =
			RotateAnimation(0.0f, -360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
		rotateAnimation2.duration = 6000
		rotateAnimation2.interpolator = LinearInterpolator()
		rotateAnimation2.repeatCount = Animation.INFINITE
		rotateAnimation2.repeatMode = Animation.RESTART
		val p40_track_c1 = displayView.findViewById<ImageView>(ViewIds.p40_track_c1)
		p40_track_c1.startAnimation(rotateAnimation2)
	}
	
	override fun createView(parent: ViewGroup): View {
		return LayoutInflater.from(context).inflate(LayoutIds.layout_plugin_40, parent, false)
	}
	
	
}

/*
 * Shows a console panel with two counter-rotating rings, three text views filled with fixed log
 * text, and decorative lines. onTerminalReady starts the rotations and loads the text. setLevel
 * uses level as a color to tint every image and the text. Views are looked up by id on displayView
 * each time rather than cached, so both methods rely on the layout inflated in createView.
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
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.PluginBase

class ConsolePlugin(context: Context, console: Console, parent: ViewGroup?) : PluginBase(context, console, parent) {
	/**
	 * The three logs go to the three text views, one each, at size 4 in onTerminalReady.
	 */
	private val bootLog: String = "aris console version 3.2\nParsing system variable…\n{  :[system.execute()] ()\n>_ color='#C8504A'\nInitializing Protocol Aris..."
	private val envLog: String = "....__IDESERVICE={}\n....__IDECONNECTIONS={}\n....__IDETERMINAL={}\n....__IDECONSOLE={}\n....__IDEPROFILES={}\n##############\nsignal=0"
	private val authLog: String = "wsp_stp_auth_build.bui\nAccount:******\nPassword:***************\nAccess granted\nLoading configurations...\nLoading variables..."
	
	override fun onTerminalReady() {
		super.onTerminalReady()
		
		// Counterclockwise, one turn every 6000 ms about the image center.
		val rotateAnimation2 = RotateAnimation(0.0f, -360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
		rotateAnimation2.duration = 6000
		rotateAnimation2.interpolator = LinearInterpolator()
		rotateAnimation2.repeatCount = Animation.INFINITE
		rotateAnimation2.repeatMode = Animation.RESTART
		displayView.findViewById<ImageView>(ViewIds.p41_c1).startAnimation(rotateAnimation2)
		
		// Clockwise, one turn every 7500 ms, so the two rings turn against each other at different
		// speeds.
		val rotateAnimation = RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
		rotateAnimation.duration = 7500
		rotateAnimation.interpolator = LinearInterpolator()
		rotateAnimation.repeatCount = Animation.INFINITE
		rotateAnimation.repeatMode = Animation.RESTART
		displayView.findViewById<CodingView>(ViewIds.p41_coding1).setTextAndSize(bootLog, 4)
		displayView.findViewById<CodingView>(ViewIds.p41_coding2).setTextAndSize(envLog, 4)
		displayView.findViewById<CodingView>(ViewIds.p41_coding3).setTextAndSize(authLog, 4)
		
		displayView.findViewById<ImageView>(ViewIds.p41_c2).startAnimation(rotateAnimation)
	}
	
	override fun setLevel(level: Int) {
		super.setLevel(level)
		// MULTIPLY scales the image colors by level, tinting the background, rings and lines in
		// the same color the text views receive.
		displayView.findViewById<ImageView>(ViewIds.p41_background).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<ImageView>(ViewIds.p41_c1).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<ImageView>(ViewIds.p41_c2).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<CodingView>(ViewIds.p41_coding1).setTextColor(level)
		displayView.findViewById<CodingView>(ViewIds.p41_coding2).setTextColor(level)
		displayView.findViewById<CodingView>(ViewIds.p41_coding3).setTextColor(level)
		displayView.findViewById<ImageView>(ViewIds.p41_line1).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<ImageView>(ViewIds.p41_line2).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<ImageView>(ViewIds.p41_line3).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
	}
	
	override fun createView(parent: ViewGroup): View {
		return LayoutInflater.from(context).inflate(LayoutIds.layout_plugin_41, parent, false)
	}
	
}

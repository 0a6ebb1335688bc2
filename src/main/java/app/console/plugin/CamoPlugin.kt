/*
 * Builds a panel with two rotating foreground images, two scrolling text views and a group of
 * progress bars whose values jump randomly. createView caches the text views and the bar group.
 * onTerminalReady starts the rotations, loads the logs into the text views and scales the bars in.
 * Each bar then drives itself through runProgressStep, which reschedules only while the plugin is
 * resumed; pausePlugin stops the text views, and resumePlugin restarts them and, after a pause,
 * restarts the bar loop. setLevel treats level as a color and tints the images and bars with it.
 */
package app.console.plugin

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.PluginBase
import com.ss.views.RadiusProgressLineView
import java.util.Random
import kotlin.math.abs

class CamoPlugin(context: Context, console: Console, parent: ViewGroup?) : PluginBase(context, console, parent) {
	/**
	 * These three are set in createView; the !! uses elsewhere assume createView has already run.
	 */
	private var firstCoding: CodingView? = null
	private var secondCoding: CodingView? = null
	private var barGroup: ViewGroup? = null
	/**
	 * Loaded into secondCoding, and envLog into firstCoding, both at size 3 in onTerminalReady.
	 */
	private val bootLog: String =
		"wsp_stp_auth_build.bui\nAccess granted\nLoading configurations...\nLoading variables...\nLoading system config...\nInitializing Protocol Aris...\nInitialization completed.\nAris Console version 2.33\nwsp_stp_auth_build.bui"
	private val envLog: String =
		"....__IDESERVICE={}\n....__UPVARIANT={}\n....__LDVARIANT={}\n....__TCPPROTOCAL={}\n....__IDECONNECTIONS={}\n....__IDETERMINAL={}\n....__IDECONSOLE={}\n....__IDEPROFILES={}"
	
	// Scales the bars in one after another before their progress loop starts, or only restarts the loop.
	private fun animateBars(enableAnimation: Boolean) {
		// Bars appear 200 ms apart because bar i waits i*200 ms; with four bars the last starts at
		// 600 ms and reaches full size at 1400 ms.
		val barAppearanceInterval: Long = 200
		for (i in 0 until barGroup!!.childCount) {
			val barView = barGroup!!.getChildAt(i) as RadiusProgressLineView
			// Each bar's view id is overwritten with its index within the group.
			barView.id = i
			if (enableAnimation) {
				barView.scaleX = 0.0f
				barView.scaleY = 0.0f
				barView
					.animate()
					.scaleX(1.0f)
					.scaleY(1.0f)
					.setDuration(800)
					.setStartDelay(i * barAppearanceInterval)
					.setInterpolator(DecelerateInterpolator())
					.setListener(object : Animator.AnimatorListener {
						override fun onAnimationEnd(animation: Animator) {
							val barRoot = barGroup!!
							barRoot.childCount
							// A bar's progress loop starts only after its own scale-in ends, so
							// the bars begin jumping in the same staggered order.
							runProgressStep(barView)
						}
						
						override fun onAnimationCancel(animation: Animator) {}
						override fun onAnimationRepeat(animation: Animator) {}
						override fun onAnimationStart(animation: Animator) {}
					})
					.start()
			} else {
				// Without the scale-in, the bars keep their current scale and their loops start at
				// once.
				runProgressStep(barView)
			}
		}
	}
	
	override fun createView(parent: ViewGroup): View {
		val mainView = LayoutInflater.from(context).inflate(LayoutIds.layout_plugin_camo, parent, false)
		firstCoding = mainView.findViewById(ViewIds.codingView1)
		secondCoding = mainView.findViewById(ViewIds.codingView2)
		barGroup = mainView.findViewById(ViewIds.barGroup)
		return mainView
	}
	
	override fun pausePlugin() {
		super.pausePlugin()
		firstCoding!!.stop()
		secondCoding!!.stop()
	}
	
	override fun resumePlugin() {
		super.resumePlugin()
		firstCoding!!.start()
		secondCoding!!.start()
		// The bar loop ends itself when the plugin is not resumed, so it is restarted here only
		// after a pause, without the scale-in.
		if (isPaused) {
			isPaused = false
			animateBars(false)
		}
	}
	
	override fun onTerminalReady() {
		super.onTerminalReady()
		// Both rings turn clockwise about their centers, at 6500 ms and 8000 ms per turn, so they
		// drift out of step with each other.
		val rotateAnimation2 = RotateAnimation(
			0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
		)
		rotateAnimation2.duration = 6500
		rotateAnimation2.interpolator = LinearInterpolator()
		rotateAnimation2.repeatCount = Animation.INFINITE
		rotateAnimation2.repeatMode = Animation.RESTART
		val rotateAnimation1 = RotateAnimation(
			0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f
		)
		rotateAnimation1.duration = 8000
		rotateAnimation1.interpolator = LinearInterpolator()
		rotateAnimation1.repeatCount = Animation.INFINITE
		rotateAnimation1.repeatMode = Animation.RESTART
		displayView.findViewById<ImageView>(ViewIds.camo1_foreground).startAnimation(rotateAnimation1)
		displayView.findViewById<ImageView>(ViewIds.camo2_foreground).startAnimation(rotateAnimation2)
		firstCoding!!.setTextAndSize(envLog, 3)
		secondCoding!!.setTextAndSize(bootLog, 3)
		animateBars(true)
	}
	
	override fun setLevel(level: Int) {
		super.setLevel(level)
		// level is used as a color: MULTIPLY scales each pixel's channels by the level's, so white
		// areas take the level color and black stays black.
		displayView.findViewById<ImageView>(ViewIds.camo1_background).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<ImageView>(ViewIds.camo1_foreground).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<ImageView>(ViewIds.camo2_background).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		displayView.findViewById<ImageView>(ViewIds.camo2_foreground).setColorFilter(level, PorterDuff.Mode.MULTIPLY)
		
		val barRoot = barGroup!!
		for (i in 0 until barRoot.childCount) {
			val barView = barRoot.getChildAt(i) as RadiusProgressLineView
			barView.setBarColor(level)
		}
	}
	
	private fun runProgressStep(c: RadiusProgressLineView) {
		// nextInt(100) gives 0..99, so every step targets a value in that range.
		val targetProgress = abs(Random().nextInt(100))
		// Animates from the bar's current value to the target in 200 ms; for example, 30 to 72
		// passes through the integers in between.
		val animator = ValueAnimator.ofInt(c.progress, targetProgress).setDuration(200)
		animator.addUpdateListener { animation ->
			c.progress = animation.animatedValue as Int
		}
		animator.addListener(object : Animator.AnimatorListener {
			override fun onAnimationCancel(animation: Animator) {}
			override fun onAnimationEnd(animation: Animator) {
				// The next step is chained only while isResumed is true, so the loop stops on its
				// own after a pause and needs resumePlugin to restart it.
				if (isResumed) {
					runProgressStep(c)
				}
			}
			
			override fun onAnimationRepeat(animation: Animator) {}
			override fun onAnimationStart(animation: Animator) {}
		})
		animator.start()
	}
	
}

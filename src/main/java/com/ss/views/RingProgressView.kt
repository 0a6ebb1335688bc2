/*
 * Shows a ring whose displayed percent eases toward a target one step per redraw, and plays an
 * intro that pops the ring in and then spins it forever. animatePercent and the overridden
 * setPercent only move the target. onDraw does the stepping, invalidating itself until the integer
 * parts of the shown and target values match, and then fires the stored callback once. The view is
 * kept square by copying the measured width into the height.
 */
package com.ss.views

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.timqi.sectorprogressview.ColorfulRingProgressView
import util.RandomInRange

class RingProgressView(context: Context, attrs: AttributeSet) : ColorfulRingProgressView(context, attrs) {

	private var animationStep: Float = 1F
	private var pendingCallback: () -> Unit = {}
	private var targetPercent = 0F

	/**
	 * When animated, only targetPercent changes; onDraw then steps mPercent toward it by step each
	 * frame and runs then once they meet. When not animated, both values are set together and then
	 * is not stored.
	 */
	fun animatePercent(percent: Float, animated: Boolean, step: Float = 1F, then: () -> Unit = {}) {
		if (animated) {
			targetPercent = percent
			animationStep = step
			pendingCallback = then

			invalidate()
		}
		else {
			targetPercent = percent
			mPercent = percent

			invalidate()
		}
	}

	fun playIntro(delay: Int, animated: Boolean = true) {
		if (animated) {
			// This goes through the override below, so the random start value animates rather than
			// jumps.
			setPercent(RandomInRange.nextInRange(100, 0).toFloat())

			scaleX = 0F
			scaleY = 0F
			// After the 800 ms pop-in ends, the listener re-enters with animated false to start
			// the endless spin.
			animate()
				.scaleX(1F)
				.scaleY(1F)
				.setDuration(800)
				.setStartDelay(delay.toLong())
				.setInterpolator(DecelerateInterpolator())
				.setListener(object : Animator.AnimatorListener {
					override fun onAnimationEnd(animation: Animator) {
						playIntro(0, false)
					}

					override fun onAnimationRepeat(animation: Animator) {}
					override fun onAnimationCancel(animation: Animator) {}
					override fun onAnimationStart(animation: Animator) {}
				})
				.start()
		}
		else {
			// Rotates about the view's own centre, one full turn every 3 s with no easing,
			// restarting forever.
			val animation = RotateAnimation(
				0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
			)
			animation.duration = 3000
			animation.interpolator = LinearInterpolator()
			animation.repeatMode = Animation.RESTART
			animation.repeatCount = Animation.INFINITE

			startAnimation(animation)
		}
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		// Move the shown percent one step toward the target per frame
		if (mPercent.toInt() != targetPercent.toInt()) {
			val direction = if (targetPercent > mPercent) 1 else -1
			val next = mPercent + (direction * animationStep)
			// minOf and maxOf clamp the value, so a step larger than the remaining gap lands on
			// the target instead of overshooting it.
			mPercent = if (direction > 0) minOf(next, targetPercent) else maxOf(next, targetPercent)

			invalidate()
		}
		else {
			pendingCallback()
			pendingCallback = {}
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)

		val size = measuredWidth
		setMeasuredDimension(size, size)
	}

	override fun setPercent(percent: Float) {
		animatePercent(percent, true)
	}

	fun setPercent(percent: Int) = setPercent(percent.toFloat())
}

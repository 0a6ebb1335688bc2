/*
 * Draws a thin line that grows outward from the view's centre, horizontally when the tOrientation
 * attribute is 0 and vertically otherwise, and calls a callback when it reaches the edges.
 * startDrawing can be called before layout. It then parks a retry in onReady, which onLayout runs
 * after the first pass, because initBounds needs the real width and height. onDraw itself drives
 * the growth: every frame it widens the edges by step and invalidates until the edge is at 1 px or
 * less. A finished horizontal line gets vertical caps at both ends.
 */
package com.ss.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import hacker.world.jarvis.ai.R.styleable as Styleable

class TerminalLineView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {

	private var debugEnabled: Boolean = true
	private var marginRatio: Float = 0.1F
	private var durationMs: Long = 1000L

	private val linePaint: Paint = Paint()
	private val bounds: RectF = RectF()

	private var step: Float = 0F
	private var leftEdge: Float = 0F
	private var rightEdge: Float = 0F
	private var topEdge: Float = 0F
	private var bottomEdge: Float = 0F

	private var laidOut: Boolean = false
	private var animating: Boolean = false
	private var finished: Boolean = false

	private var orientation: Int = 0

	private var onAnimationEnd: () -> Unit = {}
	private var onReady: () -> Unit = {}

	init {
		// The colour defaults to opaque white when the attribute is absent, and the TypedArray is
		// recycled even if reading fails.
		val array: TypedArray = context.theme.obtainStyledAttributes(attributeSet, Styleable.TerminalLineView, 0, 0)
		try {
			orientation = array.getInt(Styleable.TerminalLineView_tOrientation, 0)
			linePaint.color = array.getColor(Styleable.TerminalLineView_tColor, 0xFFFFFFFF.toInt())
		}
		finally {
			array.recycle()
		}

		linePaint.style = Paint.Style.STROKE
		linePaint.strokeWidth = 1F
	}

	private fun expandVertical() {
		topEdge -= step
		bottomEdge += step

		invalidate()
	}

	private fun expandHorizontal() {
		leftEdge -= step
		rightEdge += step

		invalidate()
	}

	private fun isHorizontal(): Boolean {
		return orientation == 0
	}

	private fun log(message: String) {
		if (debugEnabled) Log.d("TerminalLineView", message)
	}

	private fun initBounds() {
		if (isHorizontal()) {
			val margin = width * marginRatio
			val leftTmp = (width - margin) / 2F
			val rightTmp = width - leftTmp

			// durationMs / 40 is integer division, giving 25 for 1000 ms. With width 1000, the
			// line starts 100 px long at 450..550 and step is 450 / 25 = 18, so it reaches the
			// left edge in about 25 frames.
			step = leftTmp / (durationMs / 40)
			leftEdge = leftTmp
			rightEdge = rightTmp
		}
		else {
			val margin = height * marginRatio
			val topTmp = (height - margin) / 2F
			val bottomTmp = height - topTmp

			step = topTmp / (durationMs / 40)
			topEdge = topTmp
			bottomEdge = bottomTmp
		}

		invalidate()
	}

	fun startDrawing(callback: () -> Unit = {}) {
		if (laidOut) {
			// A call made while already animating is ignored, so its callback never runs.
			if (!animating) {
				animating = true
				onAnimationEnd = callback

				initBounds()
			}
		}
		else {
			// Retry once the first layout pass has happened
			onReady = {
				startDrawing(callback)
			}
		}
	}

	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)

		if (isHorizontal()) {
			canvas?.drawLine(leftEdge, height / 2F, rightEdge, height / 2F, linePaint)

			if (finished && !animating) {
				canvas?.drawLine(leftEdge, 0F, leftEdge, height.toFloat(), linePaint)
				// The right cap is shifted in by the stroke width so it stays inside the view.
				canvas?.drawLine(rightEdge - linePaint.strokeWidth, 0F, rightEdge - linePaint.strokeWidth, height.toFloat(), linePaint)
			}

			if (animating) {
				if (leftEdge > 1F) {
					expandHorizontal()

					log("expanding width...")
				}
				else {
					canvas?.drawLine(leftEdge, 0F, leftEdge, height.toFloat(), linePaint)
					canvas?.drawLine(rightEdge - linePaint.strokeWidth, 0F, rightEdge - linePaint.strokeWidth, height.toFloat(), linePaint)

					animating = false
					finished = true
					// The callback is cleared after firing so later redraws do not invoke it
					// again.
					onAnimationEnd.invoke()
					onAnimationEnd = {}

					log("finished")
				}
			}
		}
		else {
			canvas?.drawLine(0F, topEdge, 0F, bottomEdge, linePaint)

			if (topEdge > 1F) {
				expandVertical()

				log("expanding height...")
			}
			else {
				animating = false

				onAnimationEnd.invoke()
				onAnimationEnd = {}

				log("finished")
			}
		}
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		if (!laidOut) {
			laidOut = true
			onReady()
		}
		else if (finished) {
			bounds.left = 0F
			bounds.top = 0F
			bounds.right = width.toFloat()
			bounds.bottom = height.toFloat()
		}
	}

	fun setColor(color: Int) {
		linePaint.color = color
		invalidate()
	}
}

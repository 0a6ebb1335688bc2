/*
 * Draws a white outlined box filled with diagonal white stripes 30 px apart that drift right by 1
 * px every frame, because each draw bumps scrollOffset and invalidates again. When paused, only
 * the outline is drawn and redrawing stops.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class StripeProgressBar(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet) {

	private val borderPaint = Paint()
	private val stripePaint = Paint()
	private val stripeSpacing = 20F
	private var paused = false
	private var scrollOffset = 0F

	init {
		borderPaint.apply {
			style = Paint.Style.STROKE
			strokeWidth = 2F
			isAntiAlias = true
			color = Color.WHITE
		}
		stripePaint.apply {
			style = Paint.Style.FILL
			strokeWidth = stripeSpacing
			isAntiAlias = true
			color = Color.WHITE
		}
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		canvas.drawRect(0F, 0F, width.toFloat(), height.toFloat(), borderPaint)

		if (paused) return

		// Fills the gap that opens at the left edge: with scrollOffset 65 this draws stripes
		// starting at 35 and 5, then stops at -25.
		var x = -(stripeSpacing * 1.5F)
		while (x + scrollOffset > 0) {
			val startX = x + scrollOffset
			val endX = startX - stripePaint.strokeWidth
			// The line ends 10 px past the top and bottom so the ends of the thick stroke stay
			// off-screen.
			canvas.drawLine(startX, -10F, endX, height + 10F, stripePaint) // Chéo lên

			x -= (stripeSpacing * 1.5F)
		}
		x = 0F
		while (x < width) {
			val startX = x + scrollOffset
			val endX = startX - stripePaint.strokeWidth
			canvas.drawLine(startX, -10F, endX, height + 10F, stripePaint) // Chéo lên

			x += (stripeSpacing * 1.5F)
		}
		scrollOffset += 1F
		invalidate()
	}
}

/*
 * Draws two outlined squares, one at each horizontal end and each as wide as the view is tall,
 * joined by a horizontal line through the vertical center. One shared Paint strokes all three
 * shapes; it is white until setColor changes it and requests a redraw.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import indi.shinado.piping.utils.DisplayUtil

class LinearView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val paint = Paint()
    private val strokeWidth = DisplayUtil.dip2px(context, 0.5f).toFloat()

    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
    }

    private val lineWidth = DisplayUtil.dip2px(context, 0.5f).toFloat()

    /**
     * With a width of 200 and a height of 20, the boxes span x 0 to 20 and x 180 to 200, inset by
     * the stroke, and the line runs from x 20 to 180 at y 10.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.strokeWidth = strokeWidth
        canvas.drawRect(
            strokeWidth,
            strokeWidth,
            height.toFloat(),
            height.toFloat() - strokeWidth,
            paint
        )

        canvas.drawLine(
            height.toFloat(),
            height / 2f,
            width.toFloat() - height.toFloat(),
            height / 2f,
            paint.apply {
                strokeWidth = lineWidth
            }
        )
        canvas.drawRect(
            width.toFloat() - height.toFloat(),
            strokeWidth,
            (width.toFloat() - strokeWidth),
            (height.toFloat() - strokeWidth),
            paint.apply {
                // The line above changed the shared paint's width, so the right box resets it.
                strokeWidth = this@LinearView.strokeWidth
            }
        )
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }
}

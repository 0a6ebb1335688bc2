/*
 * Draws a stroked rectangle along the edges of the view, starting in white; setBoundaryColor swaps
 * the paint colour and redraws.
 */
package com.ss.arison.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A thin rectangle around the view's bounds, in the boundary color.
 */
class BoundaryView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f
        color = Color.WHITE
    }

    fun setBoundaryColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on the rectangle's path, so the edges are inset by half its width
        // (1 px for the 2 px stroke) to keep the whole stroke inside the view.
        val half = paint.strokeWidth / 2
        canvas.drawRect(half, half, width - half, height - half, paint)
    }
}

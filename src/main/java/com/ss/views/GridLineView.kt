/*
 * Draws a grid of 1 px lines with 20 dp cells and a frame around it, all with one paint;
 * setBoundaryColor recolours both the grid and the frame.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A square grid of thin lines (cell 20 dp) inside a boundary, all in the boundary colour.
 */
class GridLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 1f; color = 0x48FFFFFF }
    /**
     * Cell size in pixels, for example 20 × 3 = 60 px at density 3.
     */
    private val cell = 20 * resources.displayMetrics.density

    fun setBoundaryColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        var x = 0f
        // Lines fall at 0, cell, 2·cell and so on while the position is at most width, so the
        // right edge gets a grid line only when width is an exact multiple of the cell.
        while (x <= width) { canvas.drawLine(x, 0f, x, height.toFloat(), paint); x += cell }
        var y = 0f
        while (y <= height) { canvas.drawLine(0f, y, width.toFloat(), y, paint); y += cell }
        // The frame ends at width − 1 and height − 1 so its right and bottom lines land on the
        // last pixels inside the view.
        canvas.drawRect(0f, 0f, width - 1f, height - 1f, paint)
    }
}

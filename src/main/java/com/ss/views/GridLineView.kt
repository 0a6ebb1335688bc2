package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/** A frame with a faint grid inside it, four cells a side, in one boundary colour. */
class GridLineView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val boundaryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2F }
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 1F }

    init {
        setBoundaryColor(0xFF68D3D4.toInt())
    }

    fun setBoundaryColor(color: Int) {
        boundaryPaint.color = color
        gridPaint.color = ColorUtils.setAlphaComponent(color, 0x44)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()
        for (i in 1 until 4) {
            canvas.drawLine(w * i / 4, 0F, w * i / 4, h, gridPaint)
            canvas.drawLine(0F, h * i / 4, w, h * i / 4, gridPaint)
        }
        canvas.drawRect(1F, 1F, w - 1F, h - 1F, boundaryPaint)
    }
}

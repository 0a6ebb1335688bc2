package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils

/**
 * A radar screen: optional range circles and cross hairs, and a beam that sweeps round once every
 * two seconds between start and stop.
 */
class RadarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2F }
    private val beamPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showCircle = true
    private var showCross = true
    private var sweeping = false
    private var startTime = 0L

    init {
        setColor(0xFF68D3D4.toInt())
    }

    fun setColor(color: Int) {
        linePaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        beamPaint.color = ColorUtils.setAlphaComponent(color, 0x66)
        invalidate()
    }

    fun setShowCircle(show: Boolean) {
        showCircle = show
        invalidate()
    }

    fun setShowCross(show: Boolean) {
        showCross = show
        invalidate()
    }

    fun start() {
        if (!sweeping) startTime = System.currentTimeMillis()
        sweeping = true
        invalidate()
    }

    fun stop() {
        sweeping = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2F
        val cy = height / 2F
        val r = minOf(cx, cy) - linePaint.strokeWidth
        if (showCircle) for (i in 1..3) canvas.drawCircle(cx, cy, r * i / 3, linePaint)
        if (showCross) {
            canvas.drawLine(cx - r, cy, cx + r, cy, linePaint)
            canvas.drawLine(cx, cy - r, cx, cy + r, linePaint)
        }
        if (sweeping) {
            val angle = (System.currentTimeMillis() - startTime) % 2000 * 360F / 2000
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle - 30, 30F, true, beamPaint)
            postInvalidateOnAnimation()
        }
    }
}

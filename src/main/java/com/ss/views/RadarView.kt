/*
 * Draws a radar, centred and sized to the shorter side, that animates itself. start sets running
 * and triggers a draw. Each onDraw then advances the sweep and schedules the next frame, until
 * stop clears running. setColor, setShowCircle and setShowCross only change state and request a
 * redraw.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.math.min

/**
 * Radar: three rings (with showCircle), a cross (with showCross) and a sweep line that turns once
 * every 3 s while started.
 */
class RadarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 2f }
    private val sweepPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var angle = 0f
    private var running = false
    private var showCircle = true
    private var showCross = false

    init {
        setColor(0xFFFFFFFF.toInt())
    }

    fun setColor(color: Int) {
        // Rings and cross use the colour at alpha 0x88, and the sweep uses it at the fainter 0x66,
        // whatever alpha the caller's colour had.
        ringPaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        sweepPaint.color = ColorUtils.setAlphaComponent(color, 0x66)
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
        running = true
        invalidate()
    }

    fun stop() {
        running = false
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        // Radius of the outer ring, 2 px inside the shorter half-side so the 2 px ring stroke is
        // not clipped; for a 200 × 300 view it is 98.
        val r = min(cx, cy) - 2f
        // Three evenly spaced rings at r/3, 2r/3 and r.
        if (showCircle) for (i in 1..3) canvas.drawCircle(cx, cy, r * i / 3f, ringPaint)
        if (showCross) {
            canvas.drawLine(cx - r, cy, cx + r, cy, ringPaint)
            canvas.drawLine(cx, cy - r, cx, cy + r, ringPaint)
        }
        // A 30° filled wedge whose leading edge is at angle; it is drawn even after stop, frozen
        // where it was.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, angle - 30f, 30f, true, sweepPaint)
        if (running) {
            // 2° every 16 ms gives 180 frames per turn, about 2.9 s. The modulo keeps angle in [0,
            // 360).
            angle = (angle + 2f) % 360f
            // This delayed redraw is the animation loop. stop does not cancel it, so one more
            // frame may draw before running is seen as false.
            postInvalidateDelayed(16)
        }
    }
}

/*
 * Draws a battery icon by hand: a stroked body, a solid cap on the right and a fill bar whose
 * width follows the percent. setPercent and setColor store their value and invalidate, so onDraw
 * repaints with it.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A battery outline with a cap on the right, filled to the given percent.
 */
class BatteryView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 3f; color = 0xFFFFFFFF.toInt() }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private var percent = 0

    fun setPercent(percent: Int) {
        // Out-of-range input is clamped, e.g. 120 shows as 100 and -5 as 0.
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    fun setColor(color: Int) {
        outline.color = color
        fill.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The cap takes 8% of the width. For example, at width 100 the body is 92, and 50% fills
        // from x 6 to 6 + 80 × 0.5 = 46.
        val cap = width * 0.08f
        val body = width - cap
        val pad = 6f
        canvas.drawRect(2f, 2f, body - 2f, height - 2f, outline)
        // The cap spans the middle 40% of the height.
        canvas.drawRect(body, height * 0.3f, width.toFloat(), height * 0.7f, fill)
        canvas.drawRect(pad, pad, pad + (body - 2 * pad) * percent / 100f, height - pad, fill)
    }
}

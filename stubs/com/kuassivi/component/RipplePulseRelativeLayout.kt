// Stands in for the ripple-pulse layout (com.kuassivi.component), which no registry here serves.
package com.kuassivi.component

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import kotlin.math.hypot

/**
 * A RelativeLayout that, while pulsing, draws rings spreading out from its centre and fading
 * behind its children, one wave every [pulseDuration] ms.
 */
class RipplePulseRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    val pulseDuration = 2000L
    private var phase = 0f
    private var animator: ValueAnimator? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
    }

    fun startPulse() {
        if (animator != null) return
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = pulseDuration
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                phase = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun stopPulse() {
        animator?.cancel()
        animator = null
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (animator != null) {
            val max = hypot(width / 2f, height / 2f)
            paint.strokeWidth = max / 40
            for (i in 0 until RINGS) {
                val f = (phase + i.toFloat() / RINGS) % 1f
                paint.alpha = ((1 - f) * 160).toInt()
                canvas.drawCircle(width / 2f, height / 2f, f * max, paint)
            }
        }
        super.dispatchDraw(canvas)
    }

    override fun onDetachedFromWindow() {
        stopPulse()
        super.onDetachedFromWindow()
    }

    private companion object {
        const val RINGS = 3
    }
}

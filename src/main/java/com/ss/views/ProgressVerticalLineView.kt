/*
 * Draws a vertical bar that fills from the bottom and, once show is called, keeps moving to new
 * values from RandomInRange. Each finished animateTo calls show again, which picks another target,
 * so the motion never stops. The animated form of show first slides the view into place and then
 * starts that loop.
 */
package com.ss.views

import android.animation.Animator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.ss.common.Logger

import util.RandomInRange
import androidx.core.graphics.ColorUtils

class ProgressVerticalLineView : View {

    val viewCache = mutableMapOf<Int, View>()

    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private var targetProgress: Int = 0
    private var currentProgress: Int = this.targetProgress
    private var finishCallback: () -> Unit = {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.backgroundPaint = Paint()
        this.progressPaint = Paint()
        this.backgroundPaint.style = Paint.Style.FILL
        this.backgroundPaint.color = Color.parseColor("#66FF0000")
        this.progressPaint.color = Color.parseColor("#FF0000")
        this.progressPaint.style = Paint.Style.FILL
    }

    fun animateTo(target: Int, callback: () -> Unit) {
        this.targetProgress = target
        this.finishCallback = callback
        invalidate()
    }

    fun show(delayTime: Int = 0, animated: Boolean = false) {
        if (animated) {
            // The view is placed at y equal to its own height and slides to y 0 in the parent over
            // 800 ms, after the given delay; when the slide ends, the random loop starts.
            this.y = this.height.toFloat()
            val listener = object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    show()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

            }
            animate().y(0F).setDuration(800).setStartDelay(delayTime.toLong())
                .setListener(listener).start()
        } else {
            this.animateTo(RandomInRange.nextInRange(100, 0)) { show() }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        Logger.d("AllPluginPass", "VerticalLineView onDraw")

        // Example: progress 30 on a 200 px tall view fills from y = 140 down to 200.
        val factor: Float = this.currentProgress / 100F
        canvas.drawRect(1F, 1F, width.toFloat(), height.toFloat(), this.backgroundPaint)
        canvas.drawRect(
            1F,
            height.toFloat() - (factor * height.toFloat()),
            width.toFloat(),
            height.toFloat(), this.progressPaint
        )

        if (currentProgress != targetProgress) {
            // Steps of 1 per frame, so going from 0 to 60 takes 60 draws.
            currentProgress += if (targetProgress > currentProgress) 1 else -1
            invalidate()
        } else {
            // The callback is not cleared, so it runs on every draw at target; with show as the
            // callback, each run sets a new target.
            finishCallback()
        }
    }

    fun setColor(color: Int) {
        progressPaint.color = color
        backgroundPaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        invalidate()
    }
}

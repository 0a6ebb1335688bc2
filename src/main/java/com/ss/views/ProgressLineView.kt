/*
 * Draws a horizontal percent bar: a half-transparent full-width background with the filled part
 * over it. Callers set a target, and onDraw walks the shown value toward it, reporting each step
 * to an optional listener before a finish callback; setUpProgress jumps there at once instead. The
 * colour comes from the bColor attribute or from setColor.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import hacker.world.jarvis.ai.R.styleable as Styleable
import androidx.core.graphics.ColorUtils

class ProgressLineView : View {

    val viewCache = mutableMapOf<Int, View>()

    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private var targetProgress: Int = 0
    /**
     * Starts at 0, the value targetProgress holds when this initializer runs.
     */
    private var currentProgress: Int = this.targetProgress
    private var finishCallback: () -> Unit = {}
    private var progressListener: (Int) -> Unit = {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        backgroundPaint = Paint()
        progressPaint = Paint()
        backgroundPaint.style = Paint.Style.FILL
        progressPaint.style = Paint.Style.FILL

        val typeValue = context.theme
            .obtainStyledAttributes(attrs, Styleable.ProgressLineView, 0, 0)

        try {
            val color = typeValue.getColor(
                Styleable.ProgressLineView_bColor,
                Color.parseColor("#68D3D4")
            )
            progressPaint.color = color
            // The background uses the same colour with alpha 0x88, roughly half opacity.
            backgroundPaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        } finally {
            typeValue.recycle()
        }
    }

    fun animateTo(target: Int, callback: () -> Unit = {}) {
        // Targets are not clamped, so above 100 the filled part reaches past the right edge. A
        // callback still pending is replaced without running.
        this.targetProgress = target
        this.finishCallback = callback
        invalidate()
    }

    /** Moves the bar to target percent, animated like animateTo. */
    fun updateProgress(target: Int) = animateTo(target)

    fun animateWithProgressListener(
        target: Int,
        prog: (Int) -> Unit = {},
        callback: () -> Unit = {}
    ) {
        this.targetProgress = target
        // animateTo does not reset this listener, so it keeps receiving steps from later
        // animations.
        this.progressListener = prog
        this.finishCallback = callback
        invalidate()
    }

    /**
     * Each draw moves progress by 1 and requests another, so going from 20 to 50 takes 30 frames.
     * Once progress equals target, finishCallback runs once.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val prog = currentProgress
        // Example: currentProgress 25 on a 400 px wide view fills up to x = 100.
        val factor = prog / 100F

        canvas.drawRect(1F, 1F, width.toFloat(), height.toFloat(), this.backgroundPaint)
        canvas.drawRect(1F, 1F, factor * width.toFloat(), height.toFloat(), this.progressPaint)
        if (this.currentProgress != this.targetProgress) {
            val nextProgress: Int =
                this.currentProgress + if (this.targetProgress > this.currentProgress) 1 else -1
            this.currentProgress = nextProgress
            this.progressListener(nextProgress)
            invalidate()
        } else {
            this.finishCallback()
            this.finishCallback = {}
        }
    }

    fun setColor(color: Int) {
        this.progressPaint.color = color
        this.backgroundPaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        invalidate()
    }

    fun setProgress(target: Int) = setUpProgress(target)

    fun setUpProgress(target: Int) {
        this.targetProgress = target
        // Jumps without stepping; a finish callback left from an earlier animation runs on the
        // next draw, because current then equals target.
        this.currentProgress = this.targetProgress
        invalidate()
    }
}

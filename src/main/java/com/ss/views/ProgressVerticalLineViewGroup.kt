/*
 * Draws a row of thin vertical bars across the view's width, each rising or falling one percent
 * per frame toward its own random target. Columns are keyed by index in two maps: currentValues
 * holds the shown heights and targets holds the goals. A missing target means a new one is picked
 * from RandomInRange on that frame. The view redraws itself continuously.
 */
package com.ss.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.ss.common.Logger

import util.RandomInRange

import androidx.core.graphics.ColorUtils

class ProgressVerticalLineViewGroup : View {

    val viewCache = mutableMapOf<Int, View>()

    private val targets: HashMap<Int, Int?>

    private val currentValues: HashMap<Int, Int?>

    private val backgroundPaint: Paint

    private val barPaint: Paint

    private var barWidth: Float = 6F

    private var gap: Float = 0F

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.backgroundPaint = Paint()
        this.barPaint = Paint()
        this.currentValues = HashMap()
        this.targets = HashMap()
        this.backgroundPaint.style = Paint.Style.FILL
        this.backgroundPaint.color = Color.parseColor("#66FF0000")
        this.barPaint.color = Color.parseColor("#FF0000")
        this.barPaint.style = Paint.Style.FILL
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        Logger.d("ProgressVerticalLineViewGroup", "onDraw")
        var xPos: Float = 0F
        var columnCount = 0
        // A column starts every barWidth + gap pixels until x reaches the width: width 100 with 6
        // px bars gives 17 columns, the last partly outside.
        while (xPos < this.width.toFloat()) {
            val barHeight = currentValues[columnCount] ?: 0
            canvas.drawRect(xPos, 0F, xPos + barWidth, this.height.toFloat(), this.backgroundPaint)

            val progressHeight = barHeight / 100F * height.toFloat()
            canvas.drawRect(
                xPos,
                height.toFloat() - progressHeight,
                xPos + barWidth,
                height.toFloat(),
                barPaint
            )

            val tailor = targets[columnCount] ?: RandomInRange.nextInRange(80, 20)
                .also { targets[columnCount] = it }
            if (barHeight == tailor) {
                // Clearing the goal leaves the height unchanged this frame and forces a new target
                // on the next one.
                targets[columnCount] = null
            } else {
                currentValues[columnCount] =
                    barHeight + if (tailor > barHeight) 1 else -1
            }
            xPos += barWidth + gap
            columnCount++
        }
        // Unconditional, so the view redraws every frame while it is shown.
        invalidate()
    }

    fun setColor(color: Int) {
        barPaint.color = color
        backgroundPaint.color = ColorUtils.setAlphaComponent(color, 0x88)
        invalidate()
    }

}

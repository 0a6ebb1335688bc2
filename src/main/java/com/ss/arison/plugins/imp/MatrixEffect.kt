/*
 * Animates falling columns of characters in a custom view. onDraw sizes one drop per text-wide
 * column, draws each drop as a fading tail of random characters, and, while running, advances
 * every drop a row and schedules the next frame. start() sets the flag and invalidates to begin
 * the loop; stop() only clears it, so the last frame stays on screen.
 */
package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Random

/**
 * Digital rain: columns of random characters falling at random speeds while started.
 */
class MatrixEffect(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Twelve density-independent pixels, used both as the font size and as the cell width and
     * height of the grid.
     */
    private val textSize = 12 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.textSize = this@MatrixEffect.textSize; color = 0xFF00FF00.toInt() }
    private val random = Random()
    private val chars = "01アイウエオカキクケコサシスセソABCDEFXYZ#$%&"
    private var drops = IntArray(0)
    private var running = false

    fun setColor(color: Int) {
        paint.color = color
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
        val columns = (width / textSize).toInt()
        // The drops are rebuilt whenever the width changes the column count, with heads starting
        // on random rows 0 to 19.
        if (drops.size != columns) drops = IntArray(columns) { random.nextInt(20) }
        // One extra row covers the partly visible row at the bottom.
        val rows = (height / textSize).toInt() + 1
        for (c in drops.indices) {
            // Each column draws a tail of 8 characters that fade out behind its head.
            for (t in 0 until 8) {
                val row = drops[c] - t
                if (row < 0 || row > rows) continue
                // The alpha falls from 255 at the head to 45 at the eighth character.
                paint.alpha = 255 - t * 30
                canvas.drawText(chars[random.nextInt(chars.length)].toString(), c * textSize, row * textSize, paint)
            }
            // After the whole tail has passed the bottom, each frame has a one-in-ten chance to
            // restart the drop at the top.
            if (running) drops[c] = if (drops[c] - 8 > rows && random.nextInt(10) == 0) 0 else drops[c] + 1
        }
        paint.alpha = 255
        // About one frame every 60 ms, and only while running.
        if (running) postInvalidateDelayed(60)
    }
}

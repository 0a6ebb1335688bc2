// Stands in for QuickSideBar's QuickSideBarTipsView (com.bigkoo:quicksidebar), which no registry here serves.
package com.bigkoo.quicksidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** A round bubble showing the letter being touched on a QuickSideBarView, at the finger's height. */
class QuickSideBarTipsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var letter = ""
    private var y = 0f
    private val bubble = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    /** Shows [letter]; [position] is its index in the side bar and [y] the touch height there. */
    fun setText(letter: String, position: Int, y: Float) {
        this.letter = letter
        this.y = y
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (letter.isEmpty()) return
        val r = minOf(width, height) / 2f
        val cy = y.coerceIn(r, height - r)
        canvas.drawCircle(width / 2f, cy, r, bubble)
        text.textSize = r
        canvas.drawText(letter, width / 2f, cy - (text.ascent() + text.descent()) / 2, text)
    }
}

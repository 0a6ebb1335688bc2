// Stands in for QuickSideBar's QuickSideBarView (com.bigkoo:quicksidebar), which no registry here serves.
package com.bigkoo.quicksidebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import sidebar.QuickSideBarTouchListener

/** A column of letters; touching or dragging over it reports the letter under the finger. */
class QuickSideBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Empty until setLetters is called, so the bar draws nothing and takes no touches; the library
     * starts with a default list of letters.
     */
    private var letters: List<String> = emptyList()
    private var listener: QuickSideBarTouchListener? = null
    private var chosen = -1
    /**
     * Text size and colours are fixed here (12sp, grey, white for the chosen letter) and the XML
     * attributes are ignored, where the library reads them from its own attributes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setLetters(letters: List<String>) {
        this.letters = ArrayList(letters)
        chosen = -1
        invalidate()
    }

    fun setOnQuickSideBarTouchListener(listener: QuickSideBarTouchListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        if (letters.isEmpty()) return
        val itemHeight = height.toFloat() / letters.size
        val baseline = (itemHeight - paint.ascent() - paint.descent()) / 2
        letters.forEachIndexed { i, letter ->
            paint.color = if (i == chosen) Color.WHITE else Color.GRAY
            paint.isFakeBoldText = i == chosen
            canvas.drawText(letter, width / 2f, i * itemHeight + baseline, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty()) return false
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                if (event.actionMasked == MotionEvent.ACTION_DOWN) listener?.onLetterTouching(true)
                if (index != chosen) {
                    chosen = index
                    listener?.onLetterChanged(letters[index], index, event.y)
                    invalidate()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                chosen = -1
                listener?.onLetterTouching(false)
                invalidate()
            }
        }
        return true
    }
}

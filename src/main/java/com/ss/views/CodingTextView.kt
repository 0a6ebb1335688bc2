package com.ss.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that types its text out a few characters at a time, as if being coded.
 */
class CodingTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** charsPerTick characters appear every delayMillis ms. */
    class RenderSpeed(val delayMillis: Long, val charsPerTick: Int) {
        companion object {
            fun normal() = RenderSpeed(40, 1)
            fun fastest() = RenderSpeed(10, 4)
        }
    }

    private var typing: Runnable? = null

    /**
     * Clears the view and types [text]; [then] runs once the whole text shows. A new call stops
     * the one still typing, whose [then] never runs.
     */
    fun typeText(text: String, speed: RenderSpeed = RenderSpeed.normal(), then: () -> Unit = {}) {
        typing?.let { removeCallbacks(it) }
        var shown = 0
        typing = object : Runnable {
            override fun run() {
                shown = minOf(text.length, shown + speed.charsPerTick)
                setText(text.substring(0, shown))
                if (shown < text.length) {
                    postDelayed(this, speed.delayMillis)
                } else {
                    typing = null
                    then()
                }
            }
        }.also { post(it) }
    }
}

package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that counts up to the number it is given, from the number it showed before (from 0
 * the first time). Text that is not a whole number is shown as it is.
 */
class NumberAnimTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var shown = 0
    private var animator: ValueAnimator? = null

    fun setNumberString(number: String) {
        val target = number.toIntOrNull()
        animator?.cancel()
        if (target == null) {
            text = number
            return
        }
        animator = ValueAnimator.ofInt(shown, target).setDuration(1000).apply {
            addUpdateListener {
                shown = it.animatedValue as Int
                text = shown.toString()
            }
            start()
        }
    }
}

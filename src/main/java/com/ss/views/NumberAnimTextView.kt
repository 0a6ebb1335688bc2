package com.ss.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Counts up from 0 to the number it is given; text that is not a number is shown as it is.
 */
class NumberAnimTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private var animator: ValueAnimator? = null

    fun setNumberString(number: String) {
        animator?.cancel()
        val target = number.toIntOrNull()
        if (target == null) {
            text = number
            return
        }
        animator = ValueAnimator.ofInt(0, target).setDuration(1000).apply {
            addUpdateListener { text = it.animatedValue.toString() }
            start()
        }
    }
}

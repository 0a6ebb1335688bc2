/*
 * Pulses a view to show loading. start tints the view, shows it and runs an endless fade, and stop
 * cancels the fade and hides the view.
 */
package app.loading

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView

/**
 * A loading indicator: the view, tinted in the given colour, pulses until stop hides it.
 */
class LoadingAnimation(private val view: View?, private val color: Int) {

    private var animator: ObjectAnimator? = null

    fun start() {
        val v = view ?: return
        // An ImageView keeps its image, tinted; any other view becomes a solid block of the
        // colour.
        if (v is ImageView) v.setColorFilter(color, PorterDuff.Mode.SRC_IN) else v.setBackgroundColor(color)
        v.visibility = View.VISIBLE
        // One fade from 1 to 0.2 lasts 600 ms and then reverses, so a full pulse takes 1.2 s.
        animator = ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0.2f).apply {
            duration = 600
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stop() {
        animator?.cancel()
        animator = null
        view?.visibility = View.GONE
    }
}

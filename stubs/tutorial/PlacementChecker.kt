// Stands in for Spotlight (com.takusemba:spotlight), which no registry here serves.
package tutorial

import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import tutorial.target.TutorialBuilder

/**
 * Dims the whole window with an overlay and cuts each target's shape out of it, one target at a
 * time, with its title and description beside it. A touch on the highlight moves to the next
 * target; a touch elsewhere closes the overlay when [setClosedOnTouchedOutside] is on.
 */
class PlacementChecker private constructor(private val activity: Activity) {
    private var overlayColor = 0xCC000000.toInt()
    private var duration = 1000L
    private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)
    private var targets: List<TutorialBuilder> = emptyList()
    private var closedOnTouchedOutside = false

    /** [colorRes] is a colour resource. */
    fun setOverlayColor(colorRes: Int) = apply { overlayColor = activity.getColor(colorRes) }
    fun setDuration(duration: Long) = apply { this.duration = duration }
    fun setAnimation(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }
    fun setTargets(vararg targets: TutorialBuilder) = apply { this.targets = targets.toList() }
    fun setClosedOnTouchedOutside(closed: Boolean) = apply { closedOnTouchedOutside = closed }

    fun start() {
        if (targets.isEmpty()) return
        val decor = activity.window.decorView as ViewGroup
        val overlay = Overlay()
        decor.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        overlay.alpha = 0f
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
    }

    @SuppressLint("ViewConstructor")
    private inner class Overlay : View(activity) {
        private var index = 0
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            typeface = Typeface.DEFAULT_BOLD
            textSize = 22 * resources.displayMetrics.scaledDensity
        }
        private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            textSize = 15 * resources.displayMetrics.scaledDensity
        }

        init {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        /** The centre of the current target's view, in this overlay's coordinates. */
        private fun centre(): FloatArray {
            val view = targets[index].point ?: return floatArrayOf(width / 2f, height / 2f)
            val at = IntArray(2).also { view.getLocationInWindow(it) }
            val mine = IntArray(2).also { getLocationInWindow(it) }
            return floatArrayOf(at[0] - mine[0] + view.width / 2f, at[1] - mine[1] + view.height / 2f)
        }

        override fun onDraw(canvas: Canvas) {
            val target = targets[index]
            val (x, y) = centre().let { it[0] to it[1] }
            canvas.drawColor(overlayColor)
            target.shape.draw(canvas, x, y, clear)
            val margin = 24 * resources.displayMetrics.density
            val textWidth = (width - 2 * margin).toInt().coerceAtLeast(1)
            val layouts = listOfNotNull(
                target.title?.let { StaticLayout.Builder.obtain(it, 0, it.length, titlePaint, textWidth).build() },
                target.description?.let {
                    StaticLayout.Builder.obtain(it, 0, it.length, textPaint, textWidth)
                        .setAlignment(Layout.Alignment.ALIGN_NORMAL).build()
                }
            )
            // The texts go in the half of the screen that the target leaves free.
            var top = if (y < height / 2f) y + height / 4f else margin * 2
            for (layout in layouts) {
                canvas.save()
                canvas.translate(margin, top)
                layout.draw(canvas)
                canvas.restore()
                top += layout.height + margin / 2
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked != MotionEvent.ACTION_UP) return true
            val (x, y) = centre().let { it[0] to it[1] }
            if (targets[index].shape.contains(x, y, event.x, event.y)) {
                if (index + 1 < targets.size) {
                    // Here the next target just appears on the redraw, whereas Spotlight animates
                    // each highlight closing and opening with the set duration and interpolator.
                    index++
                    invalidate()
                } else {
                    finish()
                }
            } else if (closedOnTouchedOutside) {
                finish()
            }
            return true
        }

        private fun finish() {
            animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
                .withEndAction { (parent as? ViewGroup)?.removeView(this) }.start()
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = PlacementChecker(activity)
    }
}

// Stands in for Spotlight's circle shape (com.takusemba:spotlight), which no registry here serves.
package tutorial.shape

import android.graphics.Canvas
import android.graphics.Paint

/** A circle of [radius] px around a tutorial target's centre. */
class TutorialHighlight(private val radius: Float) {

    fun draw(canvas: Canvas, x: Float, y: Float, paint: Paint) = canvas.drawCircle(x, y, radius, paint)

    fun contains(x: Float, y: Float, px: Float, py: Float) =
        (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius
}

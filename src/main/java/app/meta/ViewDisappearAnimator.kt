/*
 * Plays a disappear effect on a view without touching the view itself. A copy ImageView is placed
 * over it in the same parent, showing either its drawable or a bitmap snapshot. The copy then
 * grows to three times its size and fades out over 300 ms. When the animation ends, a listener
 * removes the copy from the parent, so only the temporary view is ever added or removed. ViewPoint
 * supplies the view's centre, and that centre places the copy over the original.
 */
package app.meta

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView

object ViewDisappearAnimator {

    private val handler = Handler()

    private fun captureBitmap(parent: View): Bitmap {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        val bitmap = Bitmap.createBitmap(parent.width, parent.height, Bitmap.Config.ARGB_8888)
        parent.draw(Canvas(bitmap))
        return bitmap
    }

    fun animateDisappear(context: Context?, v: View) {
        class RemoveViewOnEndListener internal constructor(private val group: ViewGroup, private val view: ImageView) : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                group.removeView(view)
            }
        }

        val vp = ViewPoint.from(v)


        val fakeView = ImageView(context)

        if (v is ImageView) {
            // An ImageView shares its drawable instead of being redrawn into a bitmap.
            fakeView.setImageDrawable(v.drawable)
        } else {
            val bitmap = captureBitmap(v)
            fakeView.setImageBitmap(bitmap)
        }

        // The parent must be a ViewGroup, or the cast throws. The copy is added last, so it draws
        // above its siblings.
        val group = v.parent as ViewGroup
        group.addView(fakeView)

        val fakeParams = fakeView.layoutParams
        fakeParams.height = v.height
        fakeParams.width = v.width
        // The centre minus half the size lands back on the view's own position: x = 100 and width
        // = 40 give a centre of 120, and 120 - 20 = 100.
        fakeView.x = (vp.x - v.width / 2).toFloat()
        fakeView.y = (vp.y - v.height / 2).toFloat()

        val accelerateInterpolator = AccelerateInterpolator()
        // animate() starts on its own. The listener removes the copy when the animation ends.
        fakeView.animate()
                .scaleX(3f).scaleY(3f)
                .setInterpolator(accelerateInterpolator)
                .setDuration(300)
                .alpha(0f)
                .setListener(RemoveViewOnEndListener(group, fakeView))
    }

    class ViewPoint {
        var x: Int = 0
        var y: Int = 0

        companion object {
            // center of the view in its parent's coordinates
            fun from(v: View): ViewPoint {
                return ViewPoint().let {
                    // v.x includes translation, so the centre follows where the view is actually
                    // drawn.
                    it.x = v.x.toInt() + v.width / 2
                    it.y = v.y.toInt() + v.height / 2
                    it
                }
            }
        }
    }
}

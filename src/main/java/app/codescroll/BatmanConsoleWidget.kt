package app.codescroll

import android.animation.Animator
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import hacker.world.jarvis.ai.R
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.pipes.coding.CodingView
import com.ss.views.ProgressLineView
import java.util.Random
import kotlin.math.absoluteValue

class BatmanConsoleWidget: AbsArisWidget() {

    /**
     * Stays null until getView inflates the layout; the helper methods reach views through safe
     * calls, so they do nothing before that, while enter dereferences it with !! and throws
     * instead.
     */
    private var rootView: View? = null
    /**
     * Assigned only in getView, so enter, onPause and onResume all need getView to have run first,
     * or reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var codingView: CodingView

    private val initScript = """....__IDESERVICE={}
....__UPVARIANT={}
....__LDVARIANT={}
....__TCPPROTOCAL={}
....__IDECONNECTIONS={}
....__IDETERMINAL={}
....__IDECONSOLE={}
....__IDEPROFILES={}"""

    /**
     * Each child of group_progresses grows from scale 0 to full size over 400 ms, and each child
     * starts 200 ms after the one before it; for example, child 2 starts at 400 ms and is full
     * size at 800 ms.
     */
    private fun startCircleInAnim() {
        rootView?.apply {
            val group = findViewById<ViewGroup>(R.id.group_progresses) ?: return
            val count = group.childCount
            for (i in 0 until count) {
                val animLayout = group.getChildAt(i) as ViewGroup
                // Replaces the layout's id with its position in the group.
                animLayout.id = i
                animLayout.scaleX = 0f
                animLayout.scaleY = 0f
                animLayout.alpha = 1f
                animLayout.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(400)
                    .setStartDelay((i * 200).toLong())
                    .setInterpolator(DecelerateInterpolator())
                    .setListener(object: Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        // Only a finished scale-in starts the progress loop; a cancelled one
                        // leaves that child without a running progress line.
                        override fun onAnimationEnd(animation: Animator) {
                            animateProgress(animLayout)
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }
                    })
                    .start()
            }
        }
    }

    // Runs the progress line to a random value, then starts again until the widget is paused
    private fun animateProgress(animLayout: ViewGroup) {
        animLayout.apply {
            // Relies on each child layout holding a label at index 0, a ProgressLineView at index
            // 1 and a value TextView at index 2; any other order fails the casts here and in
            // setTextColor.
            val line = getChildAt(1) as ProgressLineView
            val text = getChildAt(2) as TextView
            // nextInt(100) already gives 0 to 99, so absoluteValue leaves the target unchanged;
            // the first lambda writes each value it receives into the text, and the second
            // restarts the loop.
            line.animateWithProgressListener(Random().nextInt(100).absoluteValue, {
                text.text = "$it"
            }, {
                // hasPaused is read only when a run ends, so a run in progress when the widget
                // pauses still finishes before the loop stops.
                if (!hasPaused) {
                    animateProgress(animLayout)
                }
            })
        }
    }

    /**
     * Used on resume: it skips the staggered scale-in and restarts the progress loop of every
     * child straight away, first putting its alpha back to 1.
     */
    private fun startCircleRevisit() {
        rootView?.apply {
            val group = findViewById<ViewGroup>(R.id.group_progresses) ?: return
            val count = group.childCount
            for (i in 0 until count) {
                val animLayout = group.getChildAt(i) as ViewGroup
                animLayout.id = i
                animLayout.alpha = 1f
                animateProgress(animLayout)
            }
        }
    }

    /**
     * Turns counter-clockwise about the view's own centre (0.5, 0.5), one full turn every 6 s with
     * no easing, and repeats without end.
     */
    private fun startRingA() {
        val rotate = RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 6000
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE
        rotate.repeatMode = Animation.RESTART
        val view = rootView?.findViewById<ImageView>(R.id.p41_c1)
        view?.startAnimation(rotate)
    }

    /**
     * Turns clockwise once every 7.5 s, so its angle drifts steadily against ring A, which runs
     * faster in the other direction.
     */
    private fun startRingB() {
        val rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 7500
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE
        rotate.repeatMode = Animation.RESTART
        val view = rootView?.findViewById<ImageView>(R.id.p41_c2)
        view?.startAnimation(rotate)
    }



    /**
     * The two foreground layers turn clockwise at different rates: camo2 takes 6.5 s per turn and
     * camo1 takes 8 s.
     */
    private fun spinCamoForeground() {
        val rotate1 = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate1.duration = 6500
        rotate1.interpolator = LinearInterpolator()
        rotate1.repeatCount = Animation.INFINITE
        rotate1.repeatMode = Animation.RESTART
        val rotate2 = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate2.duration = 8000
        rotate2.interpolator = LinearInterpolator()
        rotate2.repeatCount = Animation.INFINITE
        rotate2.repeatMode = Animation.RESTART
        rootView?.findViewById<ImageView>(R.id.camo1_foreground)?.startAnimation(rotate2)
        rootView?.findViewById<ImageView>(R.id.camo2_foreground)?.startAnimation(rotate1)
    }

    override fun enter(then: () -> Unit, back: Boolean) {
        // Goes from transparent to opaque over 1 s and then plays in reverse, so the centre image
        // pulses on a 2 s cycle.
        val hideAnim = AlphaAnimation(0f, 1f)
        hideAnim.duration = 1000
        hideAnim.repeatCount = Animation.INFINITE
        hideAnim.repeatMode = Animation.REVERSE
        hideAnim.interpolator = LinearInterpolator()

        spinCamoForeground()
        startRingA()
        startRingB()
        startCircleInAnim()
        codingView.setTextAndSize(initScript, 3)
        rootView!!.findViewById<ImageView>(R.id.p40_track_center).startAnimation(hideAnim)
        val rotate = RotateAnimation(0f, -360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotate.duration = 6000
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = Animation.INFINITE
        rotate.repeatMode = Animation.RESTART
        rootView!!.findViewById<ImageView>(R.id.p40_track_c1).startAnimation(rotate)
        // Called right after the endless animations begin, not when any of them ends.
        then()
    }


    /**
     * Inflates the layout only on the first call; later calls return the same view whatever root
     * they pass, and the caller is left to attach it because attachToRoot is false.
     */
    override fun getView(root: ViewGroup): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.widget_console_batman, root, false)
            codingView = rootView!!.findViewById(R.id.codingView1)
        }
        return rootView!!
    }

    override fun onPause() {
        super.onPause()
        // Only the coding view stops here; the progress loops stop on their own once hasPaused is
        // true.
        codingView.stop()
    }

    override fun onResume() {
        super.onResume()
        // Runs after super.onResume so that the restarted progress loops see the state the base
        // class has just set.
        codingView.start()
        startCircleRevisit()
    }

    override fun setTextColor(color: Int) {
        // These two track images take the colour as given, at full strength.
        rootView?.findViewById<ImageView>(R.id.p40_track_bcg)?.setColorFilter(color)
        rootView?.findViewById<ImageView>(R.id.p40_track_c1)?.setColorFilter(color)

        // 204 of 255 is 80% opacity; for example, 0xFF00FF00 becomes 0xCC00FF00.
        val opacity80 = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 204)

        rootView?.apply {
            // MULTIPLY darkens the image by the colour instead of replacing its pixels.
            findViewById<ImageView>(R.id.camo1_background)?.setColorFilter(opacity80, PorterDuff.Mode.MULTIPLY)
            findViewById<ImageView>(R.id.camo1_foreground)?.setColorFilter(opacity80, PorterDuff.Mode.MULTIPLY)
            findViewById<ImageView>(R.id.p41_c1)?.setColorFilter(opacity80, PorterDuff.Mode.MULTIPLY)
            findViewById<ImageView>(R.id.p41_c2)?.setColorFilter(opacity80, PorterDuff.Mode.MULTIPLY)
            // This return leaves setTextColor itself, so the progress children keep their old
            // colours when the group is missing.
            val group = findViewById<ViewGroup>(R.id.group_progresses) ?: return
            val count = group.childCount
            for (i in 0 until count) {
                val animLayout = group.getChildAt(i) as ViewGroup
                // Both texts and the progress line of each child get the same 80% colour.
                val first = animLayout.getChildAt(0)
                val second = animLayout.getChildAt(1)
                val third = animLayout.getChildAt(2)
                (first as TextView).setTextColor(opacity80)
                (second as ProgressLineView).setColor(opacity80)
                (third as TextView).setTextColor(opacity80)
            }
        }
    }
}

/*
 * Fills its layout with progress bars that keep jumping to random values while the widget is
 * active. Every direct child of the root must be a RadiusProgressLineView, since setPreviewStyle
 * and runAfter cast each one. setPreviewStyle sets every bar's color, and runAfter starts one
 * independent animation chain per bar.
 */
package app.widget2

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.views.RadiusProgressLineView
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import hacker.world.jarvis.ai.R.layout as LayoutIds
import java.util.Random

class ProgressBarsWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseMetaWidget(context, console, metaWidget) {

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_bars, viewGroup, false)
        return view
    }

    override fun setPreviewStyle(color: Int) {
        for (i in 0 until (rootView as ViewGroup).childCount) {
            (rootView as ViewGroup).getChildAt(i).let {
                (it as RadiusProgressLineView).barColor = color
            }
        }
    }

    override fun runAfter(then: () -> Unit) {
        val group = rootView as ViewGroup
        for (i in 0 until group.childCount) {
            animateProgress(group.getChildAt(i) as RadiusProgressLineView)
        }
    }

    /**
     * Runs each frame, copying the animator's current integer into the bar.
     */
    private fun updateProgress(c: RadiusProgressLineView, valueAnimator: ValueAnimator) {
        val progress = valueAnimator.animatedValue as Int
        c.progress = progress
    }

    private fun animateProgress(c: RadiusProgressLineView) {
        // nextInt(100) yields 0 to 99, so the target stays in that range.
        val to = Math.abs(Random().nextInt(100))
        // Starts from the bar's current value, so each 200 ms step continues from where the last
        // one ended.
        val animator = ValueAnimator.ofInt(c.progress, to).setDuration(200)
        animator.addUpdateListener { valueAnimator -> updateProgress(c, valueAnimator) }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // Starts the next step only while active; after deactivation the running step finishes
            // and the chain stops.
            override fun onAnimationEnd(animator: Animator) {
                if (isActive) {
                    animateProgress(c)
                }
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator.start()
    }
}

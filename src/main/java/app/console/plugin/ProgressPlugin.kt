/*
 * Runs looping progress animations over rows in the plugin layout. Each direct child of the root
 * is a ViewGroup whose children are a label TextView, a ProgressLineView and a value TextView, in
 * that order. startPlugin plays a staggered scale-in per row, and each row's bar starts when its
 * own intro ends. resumePlugin skips the intro and restarts the bars at once. Each bar animates to
 * a random target and starts again only while the plugin is resumed, so pausing ends the loop.
 */
package app.console.plugin

import android.animation.Animator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import hacker.world.jarvis.ai.R
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import com.ss.views.ProgressLineView
import java.util.Random

class ProgressPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) : PluginBase(context, console, displayViewGroup) {

    override fun createView(parent: ViewGroup): View {
        return LayoutInflater.from(context).inflate(R.layout.layout_plugin_progresses, parent, false)
    }

    /**
     * The level value is used directly as a color for all three children of every row; a root
     * child with another structure throws ClassCastException.
     */
    override fun setLevel(level: Int) {
        super.setLevel(level)

        (this.displayView as ViewGroup).let { vg ->
            for (i in 0 until vg.childCount) {
                (vg.getChildAt(i) as ViewGroup).let {
                    (it.getChildAt(0) as TextView).setTextColor(level)
                    (it.getChildAt(1) as ProgressLineView).setColor(level)
                    (it.getChildAt(2) as TextView).setTextColor(level)
                }
            }
        }
    }

    override fun resumePlugin() {
        super.resumePlugin()
        // Restarts only if the inherited isPaused flag was set, and clears it here, so a resume
        // without an earlier pause does not start a second loop.
        if (isPaused) {
            isPaused = false
            updateProgresses(false)
        }
    }

    override fun startPlugin(then: () -> Unit) {
        super.startPlugin(then)
        updateProgresses(true)
    }

    private fun updateProgresses(withIntro: Boolean) {
        val vg = this.displayView as ViewGroup
        val childCount = vg.childCount
        for (i in 0 until childCount) {
            (vg.getChildAt(i) as ViewGroup).let {
                // Each row's id is overwritten with its index.
                it.id = i
                if (withIntro)
                    animateEntrance(it, i)
                else {
                    it.alpha = 1f
                    animateProgress(it)
                }
            }

        }
    }

    /**
     * Rows start one after another: the delay is index*200 ms and each scale-in lasts 400 ms, so
     * row 0 finishes at 400 ms and row 2 starts at 400 ms and finishes at 800 ms.
     */
    private fun animateEntrance(child: ViewGroup, index: Int) {
        child.scaleX = 0f
        child.scaleY = 0f
        child.alpha = 1f
        child.animate().scaleX(1f).scaleY(1f).setDuration(400).setStartDelay((index * 200).toLong()).setInterpolator(DecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The bar loop for a row begins only after that row's scale-in has finished.
                animateProgress(child)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }

        }).start()
    }

    private fun animateProgress(child: ViewGroup) {
        val pg = child.getChildAt(1) as ProgressLineView
        val progressText = child.getChildAt(2) as TextView
        // The target is in 0..99. The first callback writes each intermediate number into the
        // value text, and the second callback runs when the bar finishes.
        pg.animateWithProgressListener(Math.abs(Random().nextInt(100)), { num ->
            progressText.text = num.toString()
        }, {
            // Each finished bar schedules the next one, so this check is the only thing that stops
            // the loop; resumePlugin restarts it.
            if (isResumed)
                animateProgress(child)
        })

    }
}

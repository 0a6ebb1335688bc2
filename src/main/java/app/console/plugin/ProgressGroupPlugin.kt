/*
 * Runs a panel of progress bars that scale in one after another and then keep jumping to random
 * values, and recolors the whole panel on demand. onTerminalReady starts the staggered scale-in,
 * and the end of each row's scale-in hands that row to animateProgressChild, which calls itself
 * again while the plugin is resumed. resumePlugin restarts that loop without the scale-in, but
 * only when the paused flag is set, and it clears the flag. Each child of progress_group must hold
 * a progress line view first and a TextView second, because the animation and the recoloring both
 * depend on that layout.
 */
package app.console.plugin

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import hacker.world.jarvis.ai.R

import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.common.Logger
import com.ss.views.RadiusHorizontalProgressLineView

import java.util.Random

class ProgressGroupPlugin(
    context: Context,
    console: Console,
    overlayView: ViewGroup?
) : AbsStatusPlugin(context, console, overlayView) {

    override fun createView(parent: ViewGroup): View {
        return with(LayoutInflater.from(context)) {
            inflate(R.layout.layout_plugin_39, parent, false)
        }
    }

    override fun resumePlugin() {
        super.resumePlugin()
        // Only a resume that follows a pause restarts the bar loops here, and otherwise the loops
        // started by the scale-in are left as they are.
        if (isPaused) {
            isPaused = false
            animateProgressGroup(false)
        }
    }

    override fun onColorChanged(color: Int) {
        super.onColorChanged(color)

        contentView.findViewById<ImageView>(R.id.square).setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        contentView.findViewById<TextView>(R.id.core4).setTextColor(color)


        val group = contentView.findViewById<ViewGroup>(R.id.progress_group)
        // Each row is recolored through its progressLineView and progressTv ids, so every child of
        // the group must contain both.
        for (i in 0 until group.childCount) {
            group.getChildAt(i).apply {
                findViewById<RadiusHorizontalProgressLineView>(R.id.progressLineView)
                    .setBarColor(color)
                findViewById<TextView>(R.id.progressTv).setTextColor(color)
            }
        }

        contentView.findViewById<TextView>(R.id.memoryLabel).setTextColor(color)

        with(contentView.findViewById<RadiusHorizontalProgressLineView>(R.id.memory_progressview)) {
            setBarColor(color)
        }

        contentView.findViewById<TextView>(R.id.memory_tv).setTextColor(color)

        contentView.findViewById<ImageView>(R.id.bottom).apply {
            setColorFilter(color, PorterDuff.Mode.MULTIPLY)
        }
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        animateProgressGroup(true)
    }

    private fun animateProgressGroup(scaleIn: Boolean) {
        val group = contentView.findViewById<ViewGroup>(R.id.progress_group)
        for (i in 0 until group.childCount) {
            (group.getChildAt(i) as ViewGroup).apply {
                // Each row's view id is overwritten with its index, so the first row gets 0.
                id = i
                if (scaleIn) {
                    scaleInChild(this, i)
                } else {
                    alpha = 1f
                    animateProgressChild(this)
                }
            }
        }
    }

    private fun scaleInChild(child: ViewGroup, index: Int) {
        // Scale starts at 0 so the row grows from nothing, and alpha is set to 1 so the row is
        // visible while it grows.
        child.scaleX = 0f
        child.scaleY = 0f
        child.alpha = 1f
        child.animate()
            .scaleX(1f).scaleY(1f)
            .setDuration(800)
            .setStartDelay(200 * index.toLong())
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    animateProgressChild(child)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            .start()
    }

    // Animates the bar to a random value, repeating while the plugin is resumed
    private fun animateProgressChild(child: ViewGroup) {
        // The children are cast by position, so a row whose first two children are not the bar and
        // the text fails here with a ClassCastException.
        val progressView = child.getChildAt(0) as RadiusHorizontalProgressLineView
        val textView = child.getChildAt(1) as TextView
        val start = progressView.progress
        // nextInt(100) yields a value from 0 to 99, so each step moves from the bar's current
        // progress to a new value in that range over 200 ms.
        val end = kotlin.math.abs(Random().nextInt(100))
        ValueAnimator.ofInt(start, end)
            .setDuration(200)
            .apply {
                addUpdateListener {
                    Logger.d("AllPluginPass", "animate")
                    val animatedValue = it.animatedValue as Int
                    progressView.setProgress(animatedValue)
                    textView.text = "$animatedValue"
                }

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        // isResumed is checked at the end of each step, so after a pause the
                        // current 200 ms step finishes and then the loop stops.
                        if (isResumed) {
                            animateProgressChild(child)
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
                start()
            }
    }
}

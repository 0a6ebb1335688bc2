/*
 * Builds a HUD panel with three ring gauges (battery, memory, storage) and a row of bar gauges
 * whose values are random and keep changing. On onTerminalReady the bars scale in one after
 * another, and each then enters a loop in animateBarRandom that picks a new value every 200 ms and
 * continues only while isResumed holds. resumePlugin restarts that loop after a pause, without the
 * scale-in. Tapping the memory group calls cleanMemory, onMemoryCleanShown makes the memory
 * reading blink red, and the final onMemoryUsageChanged call stops the blink and restores the
 * normal color.
 */
package app.console.plugin

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.common.Logger
import com.ss.views.RadiusProgressLineView
import com.timqi.sectorprogressview.ColorfulRingProgressView
import java.util.Random

class HudStatusPlugin(
    context: Context,
    console: Console,
    group: ViewGroup?
) : AbsStatusPlugin(context, console, group) {


    private lateinit var equalizer: View
    private lateinit var decorator: View
    private lateinit var barGroup: ViewGroup
    private lateinit var batteryText: TextView
    private lateinit var memoryText: TextView
    private lateinit var storageText: TextView

    private lateinit var batteryProgress: ColorfulRingProgressView
    private lateinit var memoryProgress: ColorfulRingProgressView
    private lateinit var storageProgress: ColorfulRingProgressView
    private lateinit var batteryGroup: View
    private lateinit var memoryGroup: View

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext).inflate(LayoutIds.layout_plugin_hud, parent, false)

        equalizer = view.findViewById(ViewIds.equalizer)
        decorator = view.findViewById(ViewIds.decorator)

        barGroup = view.findViewById(ViewIds.barGroup)

        batteryText = view.findViewById(ViewIds.tv_battery)
        memoryText = view.findViewById(ViewIds.tv_memory)
        storageText = view.findViewById(ViewIds.tv_storage)


        batteryGroup = view.findViewById(ViewIds.group_battery)
        batteryProgress = view.findViewById(ViewIds.progress_battery)


        memoryGroup = view.findViewById(ViewIds.group_memory)
        memoryProgress = view.findViewById(ViewIds.progress_memory)

        storageProgress = view.findViewById(ViewIds.progress_storage)


        // Tapping anywhere in the memory group calls cleanMemory.
        view.findViewById<View>(ViewIds.group_memory).setOnClickListener {
            cleanMemory()
        }


        return view
    }

    override fun resumePlugin() {
        super.resumePlugin()
        // Restarts the bars only when the plugin was marked paused, and clears the flag first. A
        // second resume without a pause therefore does not start a second set of animation loops
        // on the same bars.
        if (isPaused) {
            isPaused = false
            showBars(false)
        }
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        showBars(true)

        // Storage is read once here; nothing in this class refreshes it later.
        val storagePercent = storageFreePercent
        storageText.text = storagePercent.toString()
        storageProgress.percent = storagePercent.toFloat()
    }

    override fun isCustomizable() = true

    override fun onBatteryLevel(level: Int) {
        batteryText.text = level.toString()
        batteryProgress.percent = level.toFloat()
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)

        barGroup = displayView.findViewById(ViewIds.barGroup)

        batteryText.setTextColor(level)
        memoryText.setTextColor(level)
        storageText.setTextColor(level)

        batteryProgress.setThemeColor(level)
        memoryProgress.setThemeColor(level)
        storageProgress.setThemeColor(level)


        // Each child of barGroup must be a ViewGroup whose child 0 is a RadiusProgressLineView and
        // child 1 a TextView, or the casts throw ClassCastException. showBars and animateBarRandom
        // rely on the same layout.
        val childCount = barGroup.childCount
        for (i in 0 until childCount) {
            val barGroupChildAt = barGroup.getChildAt(i) as ViewGroup
            val radial: RadiusProgressLineView = barGroupChildAt.getChildAt(0) as RadiusProgressLineView

            // remake the radial color

            radial.setBarColor(level)
            val textView = barGroupChildAt.getChildAt(1) as TextView
            textView.setTextColor(level)
        }
    }

    private fun showBars(isFirst: Boolean) {
        val childCount = barGroup.childCount
        for (i in 0 until childCount) {
            val barGroupChildAt = barGroup.getChildAt(i) as ViewGroup
            barGroupChildAt.id = i
            // The first run scales each bar in from zero. Later runs only make sure the bar is
            // visible and go straight to the random loop.
            if (isFirst) {
                animateBarIn(barGroupChildAt, i)
            } else {
                barGroupChildAt.alpha = 1f

                animateBarRandom(barGroupChildAt)
            }
        }

    }

    private fun animateBarIn(view: ViewGroup, i: Int) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.alpha = 1f


        // Each bar grows over 800 ms after a delay of i × 200 ms. With four bars, the last starts
        // at 600 ms and finishes at 1400 ms. When a bar's scale-in ends, it hands over to the
        // random-value loop.
        view.animate().scaleX(1f).scaleY(1f).setDuration(800)
                .setStartDelay(i * 200L)
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {

                    }

                    override fun onAnimationEnd(animation: Animator) {
                        replayBarAnimation(this@HudStatusPlugin, view)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {

                    }
                }).start()
    }

    companion object {

        private fun replayBarAnimation(hudStatusPlugin: HudStatusPlugin, view: ViewGroup) {
            hudStatusPlugin.animateBarRandom(view)
        }

        private fun updateBarValue(progressView: RadiusProgressLineView,
                                   textView: TextView, valueAnimator: ValueAnimator) {

            Logger.d("AllPluginPass", "animate")

            // ValueAnimator.ofInt produces Int values, so the cast holds. The same number drives
            // the bar and its label.
            val value = valueAnimator.animatedValue as Int
            progressView.setProgress(value)
            textView.text = value.toString()
        }
    }

    private fun animateBarRandom(view: ViewGroup) {
        val progressView = view.getChildAt(0) as RadiusProgressLineView
        val textView = view.getChildAt(1) as TextView


        // The target value is 0 to 99, from nextInt(100).
        val toState = Math.abs(Random().nextInt(100))
        // Animates from the bar's current progress to the target in 200 ms (for example, 40 to
        // 85), updating the bar and the label on each frame.
        val valueAnimator = ValueAnimator.ofInt(progressView.progress, toState).setDuration(200)


        valueAnimator.addUpdateListener { updateBarValue(progressView, textView, it) }
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                // The loop ends here once the plugin is no longer resumed; resumePlugin starts it
                // again through showBars(false).
                if (isResumed) {
                    replayBarAnimation(this@HudStatusPlugin, view)
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })

        valueAnimator.start()
    }

    override fun onMemoryUsageChanged(memoryUsage: Int, isLastTime: Boolean) {
        // isLastTime marks the final reading: it stops the blink started in onMemoryCleanShown and
        // restores the color held in level before the value is shown.
        if (isLastTime) {
            memoryText.clearAnimation()
            memoryText.setTextColor(level)

            memoryProgress.setThemeColor(level)
        }
        memoryText.text = memoryUsage.toString()
        memoryProgress.percent = memoryUsage.toFloat()
    }

    override fun onMemoryCleanShown() {
        memoryText.setTextColor(Color.RED)
        memoryProgress.setThemeColor(Color.RED)
        // Fades the memory text from fully visible to invisible in 500 ms and back, repeating
        // without end, until onMemoryUsageChanged clears it with isLastTime true.
        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
        animation.interpolator = AccelerateInterpolator()
        animation.duration = 500
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = Animation.INFINITE
        memoryText.startAnimation(animation)
    }
}

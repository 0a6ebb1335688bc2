/*
 * Shows a status panel with hour, minute and second rings, a day and month readout with a
 * year-progress ring, a free-memory figure and a row of bars. Time and date arrive as fixed-layout
 * strings through onTimeChanged and onDateChanged. When the terminal is ready, the bars grow in
 * one after another, and each then enters a chain of random progress animations. barAnimators
 * keeps one live chain per bar. resumePlugin restarts the chains without the entrance. createView
 * has to run before any other call, because every view field is lateinit.
 */
package app.console.plugin

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.RadiusProgressLineView
import com.ss.views.RingProgressView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlin.math.abs

class RingClockPlugin
(context: Context, console: Console, viewGroup: ViewGroup?) : AbsStatusPlugin(context, console, viewGroup) {
    private lateinit var hourRing: RingProgressView
    private lateinit var minuteRing: RingProgressView
    private lateinit var secondRing: RingProgressView
    private lateinit var barGroup: ViewGroup
    private lateinit var dateProgressView: RingProgressView
    private lateinit var dateDayTv: TextView
    private lateinit var dateMonthTv: TextView
    private lateinit var memoryTv: TextView
    // The pattern "MMM" with an English locale formats the current month as a short name such as
    // "Mar".
    private val simpleDateFormat = SimpleDateFormat("MMM", Locale.ENGLISH)
    // Holds the current random-progress animator for each bar. A run only schedules its successor
    // while it is still the entry stored here.
    private val barAnimators = HashMap<RadiusProgressLineView, Animator>()

    override fun resumePlugin() {
        super.resumePlugin()
        // Bars are restarted only if the plugin was marked paused, and then without the entrance
        // animation.
        if (isPaused) {
            isPaused = false
            refreshBars(false)
        }
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        memoryTv.text = memoryFreePercent.toString()
        refreshBars(true)
    }

    public override fun createView(parent: ViewGroup): View {
        val view: View = LayoutInflater.from(hostContext).inflate(LayoutIds.layout_plugin_h3d, parent, false)
        hourRing = view.findViewById(ViewIds.hour)
        minuteRing = view.findViewById(ViewIds.minute)
        secondRing = view.findViewById(ViewIds.second)
        barGroup = view.findViewById(ViewIds.barGroup)
        dateProgressView = view.findViewById(ViewIds.dateProgressView)
        dateDayTv = view.findViewById(ViewIds.dateDayTv)
        dateMonthTv = view.findViewById(ViewIds.dateMonthTv)
        memoryTv = view.findViewById(ViewIds.memoryTv)
        return view
    }

    public override fun setLevel(color: Int) {
        super.setLevel(color)
        dateDayTv.setTextColor(color)
        dateMonthTv.setTextColor(color)
        dateProgressView.setThemeColor(color)
        memoryTv.setTextColor(color)
        hourRing.setThemeColor(color)
        minuteRing.setThemeColor(color)
        secondRing.setThemeColor(color)
        displayView.findViewById<TextView>(ViewIds.hourLabel).setTextColor(color)
        displayView.findViewById<TextView>(ViewIds.minLabel).setTextColor(color)
        displayView.findViewById<TextView>(ViewIds.secLabel).setTextColor(color)
        // Every child of barGroup is cast to RadiusProgressLineView, so any other child type
        // throws ClassCastException here and in refreshBars.
        for (i in 0..<barGroup.getChildCount()) {
            (barGroup.getChildAt(i) as RadiusProgressLineView).setBarColor(color)
        }
    }

    override fun onDateChanged(date: String) {
        // The first two characters of the date string are used as the day, so a string shorter
        // than two characters throws.
        dateDayTv.setText(date.subSequence(0, 2))
        dateMonthTv.setText(simpleDateFormat.format(Date()))
        // Day 73 of the year gives 73 / 365 * 100 = 20 percent.
        dateProgressView.setPercent(Calendar.getInstance().get(Calendar.DAY_OF_YEAR).toFloat() / 365.0f * 100.0f)
    }

    override fun onTimeChanged(time: String) {
        super.onTimeChanged(time)
        // Expects two-digit fields at offsets 0, 3 and 6, for example "14:30:45" gives rings of
        // 14/24*100 ≈ 58.3, 30/60*100 = 50 and 45/60*100 = 75. Non-digits there throw
        // NumberFormatException.
        val hours: Int = time.substring(0, 2).toInt()
        val minutes: Int = time.substring(3, 5).toInt()
        val seconds: Int = time.substring(6, 8).toInt()
        hourRing.setPercent((hours.toFloat() / 24.0f * 100.0f))
        minuteRing.setPercent((minutes.toFloat() / 60.0f * 100.0f))
        secondRing.setPercent((seconds.toFloat() / 60.0f * 100.0f))
    }

    private fun refreshBars(isAnim: Boolean) {
        val childCount: Int = barGroup.getChildCount()
        for (i in 0..<childCount) {
            val progressLineView: RadiusProgressLineView = barGroup.getChildAt(i) as RadiusProgressLineView
            // Each bar's view id is overwritten with its index, 0 to childCount - 1.
            progressLineView.setId(i)
            if (isAnim) {
                animateEntrance(progressLineView, i)
            } else {
                animateRandomProgress(progressLineView)
            }
        }
    }

    private fun animateEntrance(progressLineView: RadiusProgressLineView, i: Int) {
        progressLineView.setScaleX(0.0f)
        progressLineView.setScaleY(0.0f)
        // Bars start after i * 200 ms, so bar 0 starts at once and bar 3 after 600 ms, and each
        // scales up over 800 ms. BarEndListener then hands the bar to animateRandomProgress.
        progressLineView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(800).setStartDelay(i * 200L).setInterpolator(DecelerateInterpolator()).setListener(BarEndListener(i, this, progressLineView)).start()
    }

    // Moves the bar to a random value and keeps doing so while the plugin is resumed
    private fun animateRandomProgress(progressLineView: RadiusProgressLineView) {
        // nextInt(100) yields 0 to 99, so the target is always a valid percent.
        val target: Int = abs(Random().nextInt(100))
        // Animates from the bar's current progress to the target in 200 ms.
        val valueAnimator = ValueAnimator.ofInt(progressLineView.getProgress(), target).setDuration(200)
        valueAnimator.addUpdateListener({ animator ->
            progressLineView.setProgress((animator.animatedValue as Int))
        })
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                // Each run schedules the next only while resumed and while it is still the bar's
                // current run.
                if (barAnimators[progressLineView] !== animation) {
                    return
                }
                // The entry is removed first, so the put in the next run finds nothing to cancel.
                barAnimators.remove(progressLineView)
                if (this@RingClockPlugin.isResumed) {
                    this@RingClockPlugin.animateRandomProgress(progressLineView)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        // put returns the animator this bar had before. Cancelling it still fires its
        // onAnimationEnd, but the identity check there returns early, so two chains never run on
        // one bar.
        barAnimators.put(progressLineView, valueAnimator)?.cancel()
        valueAnimator.start()
    }

    internal class BarEndListener(i: Int, ringClockPlugin: RingClockPlugin, progressLineView: RadiusProgressLineView) : Animator.AnimatorListener {
        private val plugin: RingClockPlugin
        private val i: Int
        private val progressLineView: RadiusProgressLineView

        init {
            this.i = i
            this.plugin = ringClockPlugin
            this.progressLineView = progressLineView
        }

        override fun onAnimationEnd(animation: Animator) {
            // Starts the chain regardless of resume state. Only the chain's own end handler checks
            // isResumed.
            plugin.animateRandomProgress(this.progressLineView)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
        }
    }
}

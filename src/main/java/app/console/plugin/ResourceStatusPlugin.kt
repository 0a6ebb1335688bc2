/*
 * Shows battery, memory and storage as numbers with bars, using a custom font. createView caches
 * the three text views and the three bars, and it must run before the callbacks. When the terminal
 * is ready, the three groups fade in as a chain, with each fade started from the end callback of
 * the one before. Memory and storage values are filled in only after their group has appeared,
 * while battery is filled in whenever onBatteryLevel delivers a level.
 */
package app.console.plugin

import android.animation.Animator
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hacker.world.jarvis.ai.R

import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.NumberAnimTextView
import com.ss.views.ProgressLineView

import android.animation.AnimatorListenerAdapter as AnimatorListenerBase

class ResourceStatusPlugin(
    context: Context,
    console: Console,
    overlayView: ViewGroup?
) : AbsStatusPlugin(context, console, overlayView) {

    lateinit var memoryText: NumberAnimTextView
    lateinit var memoryProgress: ProgressLineView
    lateinit var storageText: NumberAnimTextView
    lateinit var storageProgress: ProgressLineView
    lateinit var batteryText: NumberAnimTextView
    lateinit var batteryProgress: ProgressLineView

    override fun createView(parent: ViewGroup): View {
        val displayView = LayoutInflater.from(hostContext)
            .inflate(R.layout.layout_plugin_beth, parent, false)

        batteryText = displayView.findViewById(R.id.batteryTv)
        batteryProgress = displayView.findViewById(R.id.batteryProgress)
        memoryText = displayView.findViewById(R.id.memoryTv)
        memoryProgress = displayView.findViewById(R.id.memoryProgress)
        storageText = displayView.findViewById(R.id.storageTv)
        storageProgress = displayView.findViewById(R.id.storageProgress)

        // A single typeface loaded from the future3.ttf asset is shared by all three number views.
        val typeface = Typeface.createFromAsset(hostContext.assets, "future3.ttf")
        batteryText.typeface = typeface
        memoryText.typeface = typeface
        storageText.typeface = typeface

        return displayView
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // Fade in battery, then memory, then storage, filling each group once it is shown
        contentView.findViewById<View>(R.id.viewGroupBattery).fadeInView {
            contentView.findViewById<View>(R.id.viewGroupMemory).fadeInView {
                // apply makes memoryFreePercent the receiver, so toString() and this both refer to
                // that value, one feeding the text and the other the bar.
                memoryFreePercent.apply {
                    memoryText.setNumberString(toString())
                    memoryProgress.animateTo(this)
                }

                contentView.findViewById<View>(R.id.viewGroupStorage).fadeInView {
                    storageFreePercent.apply {
                        storageText.setNumberString(toString())
                        storageProgress.animateTo(this)
                    }
                }
            }
        }
    }

    override fun onBatteryLevel(level: Int) {
        // The battery text shows the bare level, for example 73 for 73 percent, while the bar
        // animates to the same value.
        batteryProgress.animateTo(level)
        batteryText.setNumberString(level.toString())
    }

    private fun View.fadeInView(onEnd: () -> Unit) {
        // Animates alpha to 1 over 230 ms and calls onEnd from onAnimationEnd, so the three
        // chained fades take about 690 ms in total.
        animate()
            .alpha(1f)
            .setDuration(230)
            .setListener(object : AnimatorListenerBase() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            .start()
    }

}

/*
 * Shows battery charge and memory usage as two ring progress views with percentage labels, redrawn
 * from the onBatteryLevel and onMemoryUsageChanged callbacks of the status base class. createView
 * must run first, because every lateinit view field is set there and every other method reads
 * them. setLevel passes the level value straight on as the color of each label, ring and vertical
 * line view. Tapping the memory label calls cleanMemory. onMemoryCleanShown then turns the memory
 * parts red and blinking until onMemoryUsageChanged reports cleaned as true.
 */
package app.console.plugin

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressVerticalLineView
import com.ss.views.RingProgressView
import hacker.world.jarvis.ai.R

class BatteryMemoryPlugin(context: Context, console: Console, root: ViewGroup?) :
    AbsStatusPlugin(context, console, root) {

    private lateinit var batteryProgress: RingProgressView

    /**
     * Click handler bound to the memory label in createView; the view argument is ignored.
     */
    private fun onMemoryClicked(v: View) {
        cleanMemory()
    }

    private lateinit var batteryText: TextView
    private lateinit var memoryProgress: RingProgressView
    private lateinit var memoryText: TextView

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_plugin_linear1, parent, false)
        batteryText = view.findViewById(R.id.battery_percent_tv)
        batteryProgress = view.findViewById(R.id.battery_progressview)
        memoryText = view.findViewById(R.id.memory_percent_tv)
        memoryProgress = view.findViewById(R.id.memory_progressview)

        memoryText.setOnClickListener(::onMemoryClicked)
        return view
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        displayView.findViewById<ViewGroup>(R.id.progress_group).apply {
            // Each child of progress_group must be a ViewGroup holding a progress_view, or the
            // cast or the call fails. The first argument grows by 200 per child, so children 0, 1
            // and 2 get 0, 200 and 400.
            for (i in 0 until childCount) {
                (getChildAt(i) as ViewGroup)
                    .findViewById<ProgressVerticalLineView>(R.id.progress_view)
                    .show(i * 200, true)
            }
        }
    }

    override fun onBatteryLevel(i: Int) {
        batteryText.text = "$i%"
        batteryProgress.setPercent(i)
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        memoryText.setTextColor(level)
        memoryProgress.setThemeColor(level)
        batteryText.setTextColor(level)
        batteryProgress.setThemeColor(level)
        displayView.findViewById<ViewGroup>(R.id.progress_group).apply {
            for (i in 0 until childCount) {
                (getChildAt(i) as ViewGroup)
                    .findViewById<ProgressVerticalLineView>(R.id.progress_view)
                    .setColor(level)
            }
        }
    }

    override fun onMemoryCleanShown() {
        memoryText.setTextColor(Color.RED)
        memoryProgress.setThemeColor(Color.RED)

        // Fades from fully opaque to transparent over 500 ms, then REVERSE plays it back. INFINITE
        // repeats the pair until clearAnimation is called in onMemoryUsageChanged.
        val anim = AlphaAnimation(1f, 0f)
        anim.interpolator = AccelerateInterpolator()
        anim.duration = 500
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        memoryText.startAnimation(anim)
    }

    override fun onMemoryUsageChanged(percentage: Int, cleaned: Boolean) {
        // The blink is cleared and the theme color restored only after memory was cleaned.
        // Otherwise the red state stays while the percentage keeps updating.
        if (cleaned) {
            memoryText.clearAnimation()
            memoryText.setTextColor(level)
            memoryProgress.setThemeColor(level)
        }
        memoryText.text = "$percentage%"
        memoryProgress.setPercent(percentage)
    }

    override fun isCustomizable() = true
}

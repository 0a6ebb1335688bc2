/*
 * Shows memory, storage and battery readings as rings, a bar and percent labels, surrounded by
 * decorative images and view groups that follow the theme color. createView caches views into
 * lateinit fields and wires a tap on the memory label to cleanMemory, so every callback needs it
 * to have run first. onTerminalReady fills in the first readings and staggers intro animations,
 * the battery and memory callbacks then keep their widgets current, and setLevel recolors
 * everything. When a memory clean is signalled, the memory label and ring turn red and blink until
 * a reset update restores the theme color.
 */
package app.console.plugin

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.ProgressLineView
import com.ss.views.ProgressVerticalLineView
import com.ss.views.RingProgressView

class SystemInfoPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    /**
     * These views are found once in createView and reused by every later callback.
     */
    lateinit var memoryRing: RingProgressView
    lateinit var storageBar: ProgressLineView
    lateinit var batteryText: TextView
    lateinit var storageText: TextView
    lateinit var memoryText: TextView
    lateinit var batteryBottomImage: ImageView
    lateinit var batteryLeftImage: ImageView
    lateinit var batteryRightImage: ImageView
    lateinit var storageLeftImage: ImageView
    lateinit var storageRightImage: ImageView
    lateinit var batteryRing: RingProgressView
    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext).inflate(LayoutIds.layout_plugin_hacker, parent, false)
        batteryBottomImage = view.findViewById(ViewIds.painting_battery_bottom)
        batteryLeftImage = view.findViewById(ViewIds.painting_battery_left)
        batteryRightImage = view.findViewById(ViewIds.painting_battery_right)
        storageLeftImage = view.findViewById(ViewIds.painting_storage_left)
        storageRightImage = view.findViewById(ViewIds.painting_storage_right)
        batteryRing = view.findViewById(ViewIds.batteryProgressView)
        memoryRing = view.findViewById(ViewIds.memoryProgressRoundView)
        storageBar = view.findViewById(ViewIds.storageProgressView)
        batteryText = view.findViewById(ViewIds.batteryTv)
        storageText = view.findViewById(ViewIds.storageTv)
        memoryText = view.findViewById(ViewIds.memoryTv)
        // The tap calls cleanMemory with no argument, unlike the clickable window in
        // InsufficientMemoryPlugin, which passes true.
        memoryText.setOnClickListener { cleanMemory() }
        return view
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // The memory and storage percentages are read from the base class; for example, 37 shows
        // "37%" and sets the ring to 37.
        val memPercent = memoryFreePercent;
        memoryText.text = "$memPercent%"
        memoryRing.setPercent(memPercent);
        val storagePercent = storageFreePercent
        storageText.text = "$storagePercent%"
        storageBar.animateTo(storagePercent)
        val vertical_line_group = displayView.findViewById<ViewGroup>(ViewIds.group_vertical_lines)
        // The first argument grows by 200 per child (0, 200, 400, and so on), staggering the lines
        // in the same way as the rings below.
        for (i in 0 until vertical_line_group.childCount) {
            // Every child must be a ProgressVerticalLineView, or the cast throws.
            val pv =  vertical_line_group.getChildAt(i) as ProgressVerticalLineView
            pv.show(i * 200, true)
        }

        val ring_view_group = displayView.findViewById<ViewGroup>(ViewIds.ring_view_group)
        for (i in 0 until ring_view_group.childCount) {
            val pv =  ring_view_group.getChildAt(i) as RingProgressView
            // 延迟 i * 200
            pv.playIntro(i * 200);
        }
    }

    override fun onBatteryLevel(level: Int) {
        batteryText.text = "$level%"
        batteryRing.setPercent(level);
    }

    /**
     * Here level is a color that is applied unchanged, unlike GlobalViewPlugin, which replaces its
     * alpha first.
     */
    override fun setLevel(level: Int) {
        super.setLevel(level)
        // Each ring in the group and each vertical line receives the color, so the casts require
        // that the layout holds only these view types.
        val ring_view_group = displayView.findViewById<ViewGroup>(ViewIds.ring_view_group)
        for (i in 0 until ring_view_group.childCount) {
            val pv =  ring_view_group.getChildAt(i) as RingProgressView
            pv.setThemeColor(level)
        }

        val vertical_line_group = displayView.findViewById<ViewGroup>(ViewIds.group_vertical_lines)
        for (i in 0 until vertical_line_group.childCount) {
            val pv =  vertical_line_group.getChildAt(i) as ProgressVerticalLineView
            pv.setColor(level);
        }

        displayView.findViewById<TextView>(ViewIds.batteryTextTv).setTextColor(level)
        displayView.findViewById<TextView>(ViewIds.storageTextTv).setTextColor(level)
        displayView.findViewById<TextView>(ViewIds.memoryTextTv).setTextColor(level)

        storageText.setTextColor(level)
        batteryText.setTextColor(level)
        memoryText.setTextColor(level)
        batteryRing.setThemeColor(level)
        memoryRing.setThemeColor(level)
        storageBar.setColor(level)
        batteryBottomImage.setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        batteryLeftImage.setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        batteryRightImage.setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        storageLeftImage.setColorFilter(level, PorterDuff.Mode.MULTIPLY)
        storageRightImage.setColorFilter(level, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Red overrides the color set by setLevel, and only the reset branch of onMemoryUsageChanged
     * puts the theme color back.
     */
    override fun onMemoryCleanShown() {
        memoryText.setTextColor(Color.RED);
        memoryRing.setThemeColor(Color.RED);
        // The label blinks by fading from 1 to 0 over 500 ms and back, repeating forever until it
        // is cleared.
        val animation = AlphaAnimation(1f, 0f);
        animation.interpolator = AccelerateInterpolator();
        animation.duration = 500;
        animation.repeatMode = Animation.REVERSE;
        animation.repeatCount = Animation.INFINITE;
        memoryText.startAnimation(animation);
    }

    /**
     * The text and ring update on every call. With reset, the blink also stops and the color
     * returns to level; for example, reset with 60 shows "60%" in the theme color again.
     */
    override fun onMemoryUsageChanged(percent: Int, reset: Boolean) {
        if (reset) {
            memoryText.clearAnimation();
            memoryText.setTextColor(level);
            memoryRing.setThemeColor(level);
        }

        memoryText.text = "$percent%";
        memoryRing.setPercent(percent);
    }

    override fun createTag(): String {
        return "/sys/info"
    }

    override fun isCustomizable(): Boolean {
        return true;
    }
}

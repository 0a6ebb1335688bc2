/*
 * Draws a status panel with a scrolling code view, a battery ring and a storage bar, built on
 * InsufficientMemoryPlugin so the low-memory prompt comes with it. createView caches child views
 * in lateinit fields that every later callback reads, so pause, resume, terminal-ready, battery
 * and theme calls must come only after the view is created. onTerminalReady feeds a fixed boot
 * text into the code view and shows free storage, and onBatteryLevel updates the ring and its
 * label. setLevel recolors every part with a semi-transparent form of the given color.
 */
package app.console.plugin

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.pipes.coding.CodingView
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView

class GlobalViewPlugin(context: Context, console: Console, group: ViewGroup?) :
    InsufficientMemoryPlugin(context, console, group) {

    private lateinit var batteryText: TextView
    private lateinit var storageText: TextView
    private lateinit var storageBar: ProgressLineView
    private lateinit var codingView: CodingView;
    private lateinit var batteryRing: RingProgressView;
    /**
     * Fixed multi-line text for the coding view, joined from two parts and built once when the
     * plugin instance is constructed.
     */
    private val bootBanner = StringBuilder().append(
        "wsp_stp_auth_build.bui\n" + "Account:******\n" + "Password:***************\n" + "Access granted\n" + "Loading configurations...\n" + "Loading variables...\n" + "Loading system config...\n" + "Initializing Protocol Aris...\n" + "Initialization completed.\n" + "Aris Console version 2.33\n" + "wsp_stp_auth_build.bui"
    ).append(
        "\n....__IDESERVICE={}\n" + "....__UPVARIANT={}\n" + "....__CDVARIANT={}\n" + "....__LDVARIANT={}\n" + "....__TCPPROTOCAL={}\n" + "....__IDECONNECTIONS={}\n" + "....__IDETERMINAL={}\n" + "....__IDECONSOLE={}\n" + "....__IDEPROFILES={}\n"
    ).toString()

    override fun createTag(): String {
        return "GLOBAL VIEW"
    }

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext).inflate(LayoutIds.layout_plugin_world, parent, false)
        codingView = view.findViewById(ViewIds.codingView)
        batteryRing = view.findViewById(ViewIds.batteryProgressView)
        batteryText = view.findViewById(ViewIds.batteryTv)
        storageText = view.findViewById(ViewIds.storageTv)
        storageBar = view.findViewById(ViewIds.storageProgressView)
        return view;
    }

    /**
     * Stops the code animation while paused and restarts it on resume, after the base class has
     * handled its own state in each case.
     */
    override fun pausePlugin() {
        super.pausePlugin()
        codingView.stop();
    }

    override fun resumePlugin() {
        super.resumePlugin()
        codingView.start()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        codingView.setTextAndSize(bootBanner, 4)
        // storageFreePercent comes from the base class, and one value drives both widgets; for
        // example, 42 shows "42%" and animates the bar to 42.
        val storagePercent = storageFreePercent
        storageText.text = "$storagePercent%"
        storageBar.animateTo(storagePercent)
    }

    override fun onBatteryLevel(level: Int) {
        batteryText.text = "$level%"
        batteryRing.setPercent(level);
    }

    /**
     * Here level is treated as an ARGB color, not as a count.
     */
    override fun setLevel(level: Int) {
        super.setLevel(level)
        // setAlphaComponent keeps the RGB part and replaces the alpha with 204 of 255, so an
        // opaque 0xFF00FF00 becomes 0xCC00FF00 before it is applied to every widget below.
        val actualLevel = androidx.core.graphics.ColorUtils.setAlphaComponent(level, 204);
        batteryRing.setThemeColor(actualLevel)
        batteryText.setTextColor(actualLevel)
        storageText.setTextColor(actualLevel)
        storageBar.setColor(actualLevel)

        // MULTIPLY tints the existing images by the theme color instead of replacing their pixels.
        displayView.findViewById<ImageView>(ViewIds.bcg_world_map).setColorFilter(actualLevel, PorterDuff.Mode.MULTIPLY)

        displayView.findViewById<ImageView>(ViewIds.painting_battery_left).setColorFilter(actualLevel, PorterDuff.Mode.MULTIPLY)
        displayView.findViewById<ImageView>(ViewIds.painting_battery_right).setColorFilter(actualLevel, PorterDuff.Mode.MULTIPLY)
        displayView.findViewById<ImageView>(ViewIds.painting_battery_bottom).setColorFilter(actualLevel, PorterDuff.Mode.MULTIPLY)

        displayView.findViewById<TextView>(ViewIds.batteryTextTv).setTextColor(actualLevel)
        displayView.findViewById<TextView>(ViewIds.storageTextTv).setTextColor(actualLevel)

        val ringGroup = displayView.findViewById<ViewGroup>(ViewIds.ringGroup)
        // Every child of ringGroup is cast to RingProgressView, so any other child type in the
        // layout would throw ClassCastException.
        for (i in 0 until ringGroup.childCount) {
            val pv = ringGroup.getChildAt(i) as RingProgressView
            pv.setThemeColor(actualLevel)
        }
    }
}

/*
 * Renders a terminal-style home screen: a banner, the date and time, and a status line of battery,
 * memory and storage figures. getView inflates the layout, binds four lateinit text views and
 * applies the console's typeface. enter writes the banner and makes the other three views fully
 * opaque. Battery and memory callbacks only store numbers, which appear when refreshTime next
 * rebuilds the status line. getView must run before enter or any refresh.
 */
package app.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.views.AutoTypeTextView
import info.AppInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

class HomePage : BaseHudWidget() {

    /**
     * Bound in getView; reading one of these earlier throws UninitializedPropertyAccessException.
     */
    lateinit var headView: AutoTypeTextView
    lateinit var dateView: TextView
    lateinit var timeView: TextView
    lateinit var infoView: TextView

    /**
     * Read only by refreshTime, so a new value shows only when that method next runs.
     */
    private var batteryPercent = 0
    private var memoryPercent = 0
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("EEE MMM dd zzz yyyy", Locale.getDefault())

    private val banner: String = "GNU/LINUX 4.15.0-26_generic x86-64\n" +
            "Aris v. " + AppInfo.getVersion() + ".8920_nightly aris abui 2020\n" +
            ">_ Command-line user interface installed on device XNJI910323NP\n" +
            ">_ Initiating completed. "
    private var batteryStatus = ""
    private var pendingText = ""

    override fun enter(then: Function0<Unit>, animationEnable: Boolean) {

        headView.text = banner
        dateView.alpha = 1f
        infoView.alpha = 1f
        timeView.alpha = 1f
        then()

        start()
    }

    /**
     * Inflates a fresh view on every call and rebinds the fields to it, so only the newest view
     * receives updates.
     */
    override fun getView(group: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_widget_termux, group, false)
        headView = view.findViewById(ViewIds.headTv)
        timeView = view.findViewById(ViewIds.timeTv)
        dateView = view.findViewById(ViewIds.dateTv)
        infoView = view.findViewById(ViewIds.infoTv)

        // Throws ClassCastException unless the console is an AdvanceConsole.
        val typeface = (console as AdvanceConsole).typeface
        headView.typeface = typeface
        timeView.typeface = typeface
        dateView.typeface = typeface
        infoView.typeface = typeface

        start()
        return view
    }

    override fun onBatteryPercentChanged(percent: Int) {
        batteryPercent = percent
    }

    override fun onBatteryStatusChanged(status: String?) {
        // A null status appears as the literal nil in the status line.
        batteryStatus = status ?: "nil"
    }

    override fun onWiFiStatusChanged(level: Int) {

    }

    override fun onWiFiSignalChanged(rssi: Int) {

    }

    override fun onBluetoothSignalChanged(rssi: Int) {

    }

    override fun onBluetoothStatusChanged(level: Int) {

    }

    override fun refreshDate() {
        dateView.text = dateFormat.format(Date())
    }

    override fun refreshMemory(percent: Int) {
        memoryPercent = percent
    }

    /**
     * With battery 80, status nil and memory 42, the line reads [Battery 80% nil] [Memory 42%]
     * [Storage n%], where n comes from getAvailableExternalMemory().
     */
    override fun refreshTime() {
        timeView.text = timeFormat.format(Date())
        infoView.text = "" +
                "[Battery $batteryPercent% $batteryStatus] " +
                "[Memory $memoryPercent%] " +
                "[Storage ${getAvailableExternalMemory()}%]"
    }

    override fun setTextColor(textColor: Int) {
        headView.setTextColor(textColor)
        timeView.setTextColor(textColor)
        dateView.setTextColor(textColor)
        // setAlphaComponent replaces the alpha byte, so 0xFFC8504A becomes 0xBCC8504A, which is
        // about 74% opaque.
        infoView.setTextColor(ColorUtils.setAlphaComponent(textColor, 188))
    }
}

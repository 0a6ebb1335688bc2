/*
 * Shows a small status panel with a clock, the network state and the device IP address. The view
 * is inflated once and reused. getView and Wi-Fi status changes refresh the IP text, and
 * refreshTime writes the current time. setTextColor paints labels and values in either the full
 * color or a dimmed form of it. enter calls start before handing control back.
 */
package app.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

class NetworkInfoWidget : BaseHudWidget() {
    private var rootView: View? = null
    private var timeView: TextView? = null

    /**
     * A 24-hour clock with seconds, formatted with English locale rules whatever the device
     * settings are.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    override fun enter(then: () -> Unit, newly: Boolean) {
        start()
        then()
    }

    override fun getView(viewGroup: ViewGroup): View {
        // The layout is inflated only on the first call; later calls reuse the same view and only
        // refresh the IP.
        if (rootView == null) {
            rootView = LayoutInflater.from(context)
                .inflate(LayoutIds.layout_widget_edex, viewGroup, false)
            timeView = rootView?.findViewById(ViewIds.timeTv)
        }
        rootView?.findViewById<TextView>(ViewIds.ipValTv)?.text = NetworkUtils.getIpAddress(true)
        return rootView!!
    }

    override fun onWiFiStatusChanged(status: Int) {
        rootView?.findViewById<TextView>(ViewIds.stateValTv)?.text =
            if (status == STATE_OFFLINE) "OFFLINE" else if (status == STATE_ONLINE) "ONLINE" else "NA"
        rootView?.findViewById<TextView>(ViewIds.ipValTv)?.text = NetworkUtils.getIpAddress(true)
    }

    override fun refreshTime() {
        timeView?.text = timeFormat.format(Date())
    }

    /**
     * Before getView has inflated the view, every call here does nothing.
     */
    override fun setTextColor(textColor: Int) {
        // An alpha of 0x99 is 153 out of 255, about 60 percent opacity; for example, white
        // 0xFFFFFFFF becomes 0x99FFFFFF.
        val dim = ColorUtils.setAlphaComponent(textColor, 0x99)
        timeView?.setTextColor(textColor)
        rootView?.findViewById<View>(ViewIds.line1)?.setBackgroundColor(dim)
        rootView?.findViewById<View>(ViewIds.line2)?.setBackgroundColor(dim)


        // The network row uses a full-color label with a dimmed value; the state, IP and ping rows
        // reverse this, with dimmed labels and full-color values.
        rootView?.findViewById<TextView>(ViewIds.networkLbTv)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(ViewIds.networkValTv)?.setTextColor(dim)

        rootView?.findViewById<TextView>(ViewIds.stateLbTv)?.setTextColor(dim)
        rootView?.findViewById<TextView>(ViewIds.stateValTv)?.setTextColor(textColor)

        rootView?.findViewById<TextView>(ViewIds.ipLbTv)?.setTextColor(dim)
        rootView?.findViewById<TextView>(ViewIds.ipValTv)?.setTextColor(textColor)

        rootView?.findViewById<TextView>(ViewIds.pingLbTv)?.setTextColor(dim)
        rootView?.findViewById<TextView>(ViewIds.pingValTv)?.setTextColor(textColor)
    }
}

/*
 * Shows a network status panel. It holds a live line chart, a clock, the Wi-Fi state and the
 * device IP address. The layout is inflated once and then reused. The chart controller is created
 * together with it and follows the widget's pause, resume and destroy calls. Colour changes set
 * full colour on some labels and 60% alpha on others.
 */
package app.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.chart.LineChartController
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import lecho.lib.hellocharts.view.LineChartView
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

class NetworkStatusWidget : BaseHudWidget() {

    private var rootView: View? = null
    /**
     * lateinit, so getView must run before onDestroy, onPause, onResume or setTextColor. Otherwise
     * chartController throws.
     */
    private lateinit var chartView: LineChartView
    private var timeView: TextView? = null

    private lateinit var chartController: LineChartController

    /**
     * Formats the time as 24-hour hours, minutes and seconds with English digits.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    override fun enter(then: () -> Unit, playAnimation: Boolean) {
        start()
        then.invoke()
    }

    override fun getView(root: ViewGroup?): View {
        // The first call inflates the layout and starts the chart. Later calls reuse the cached
        // view.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutIds.layout_widget_camo, root, false)

            chartView = rootView!!.findViewById(ViewIds.lineChartView)
            chartController = LineChartController(context, chartView)
            timeView = rootView!!.findViewById(ViewIds.timeTv)

            chartController.start()
        }

        // The IP is read again on every getView, even when the view is reused.
        val ipTv = rootView?.findViewById<TextView>(ViewIds.ipValTv)
        ipTv?.text = NetworkUtils.getIpAddress(true)

        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()

        chartController.stop()
    }

    override fun onPause() {
        super.onPause()

        chartController.pause()
    }

    override fun onResume() {
        super.onResume()

        chartController.resume()
    }

    override fun onWiFiStatusChanged(current: Int) {
        val stateTv = rootView?.findViewById<TextView>(ViewIds.stateValTv)
        // Any state other than STATE_OFFLINE or STATE_ONLINE is shown as NA.
        stateTv?.text =
                if (current == STATE_OFFLINE) "OFFLINE"
                else if (current == STATE_ONLINE) "ONLINE"
                else "NA"

        val ipTv = rootView?.findViewById<TextView>(ViewIds.ipValTv)
        ipTv?.text = NetworkUtils.getIpAddress(true)
    }

    override fun refreshTime() {
        timeView?.text = timeFormat.format(Date())
    }

    override fun setTextColor(textColor: Int) {
        // An alpha of 153 out of 255 gives 60% opacity. It is used for the divider lines and the
        // secondary labels.
        val a30 = androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 153)

        timeView?.setTextColor(textColor)

        chartController.color = textColor

        rootView?.findViewById<View>(ViewIds.line1)?.setBackgroundColor(a30)
        rootView?.findViewById<View>(ViewIds.line2)?.setBackgroundColor(a30)

        rootView?.findViewById<TextView>(ViewIds.networkLbTv)?.setTextColor(textColor)
        rootView?.findViewById<TextView>(ViewIds.networkValTv)?.setTextColor(a30)

        rootView?.findViewById<TextView>(ViewIds.stateLbTv)?.setTextColor(a30)
        rootView?.findViewById<TextView>(ViewIds.stateValTv)?.setTextColor(textColor)

        rootView?.findViewById<TextView>(ViewIds.ipLbTv)?.setTextColor(a30)
        rootView?.findViewById<TextView>(ViewIds.ipValTv)?.setTextColor(textColor)

        rootView?.findViewById<TextView>(ViewIds.pingLbTv)?.setTextColor(a30)
        rootView?.findViewById<TextView>(ViewIds.pingValTv)?.setTextColor(textColor)
    }

}

/*
 * Shows a profile card with an image, an HTML-styled title, a location line, a battery bar and a
 * live chart. The constructor defaults supply the content, and the view is built once on the first
 * getView. Lifecycle calls are passed to the chart controller, and battery changes animate the
 * progress line.
 */
package app.widget

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.chart.LineChartController
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.views.ProgressLineView
import lecho.lib.hellocharts.view.LineChartView
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

class ProfileWidget(
        private val profileImage: Int = DrawableRes.profile_dolores,
        private val titleText: String = "<font color='#FF9800'>DOLORES</font> [HOST] <font color='#1cdcff'>ONLINE</font>",
        private val locationText: String = "SWEET TOWN AREA 3 SECTION 16"
) : BaseHudWidget() {

    private var rootView: View? = null

    /**
     * Stays null until the first getView. That is why the safe calls in the lifecycle methods do
     * nothing before then.
     */
    private var chartController: LineChartController? = null

    private var batteryView: ProgressLineView? = null

    override fun enter(then: () -> Unit, playAnimation: Boolean) {
        then.invoke()
    }

    override fun getView(container: ViewGroup?): View {
        // The image, texts, chart and start() run only when the view is first inflated. Later
        // calls return the cached view.
        if (rootView == null) {

            rootView = LayoutInflater
                    .from(context)
                    .inflate(LayoutIds.layout_widget_ww, container, false)
            val profileImage: ImageView = rootView!!.findViewById(ViewIds.profile_image)
            profileImage.setImageResource(this.profileImage)

            // titleText is parsed as HTML, so its font tags colour parts of the title.
            rootView!!.findViewById<TextView>(ViewIds.textView_title).text = Html.fromHtml(titleText)
            rootView!!.findViewById<TextView>(ViewIds.textView_location).text = locationText
            batteryView = rootView!!.findViewById(ViewIds.battery_progressView)

            val lineChartView: LineChartView = rootView!!.findViewById(ViewIds.lineChartView)
            chartController = LineChartController(context, lineChartView)
            chartController!!.start()

            start()
        }

        return rootView!!
    }

    override fun onBatteryPercentChanged(current: Int) {
        batteryView?.animateTo(current)
    }

    override fun onDestroy() {
        super.onDestroy()

        chartController?.stop()
    }

    override fun onPause() {
        super.onPause()

        chartController?.pause()
    }

    override fun onResume() {
        super.onResume()

        chartController?.resume()
    }

    /**
     * Only the location text and the chart get the new colour. The title keeps its HTML colours.
     */
    override fun setTextColor(textColor: Int) {
        rootView?.findViewById<TextView>(ViewIds.textView_location)?.setTextColor(textColor)

        chartController?.color = textColor
    }
}

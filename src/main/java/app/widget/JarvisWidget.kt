/*
 * Builds a heads-up widget whose view is inflated once and cached in getView, which also fills in
 * the name, HTML title and location text and starts a line chart and the base widget. enter spins
 * two arc images forever in opposite directions, and the pause, resume and destroy callbacks are
 * passed on to the chart controller. Every method that touches views goes through nullable fields,
 * so calls made before the first getView do nothing instead of failing.
 */
package app.widget

import android.graphics.PorterDuff
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import app.chart.LineChartController
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.arison.plugins.imp.BatteryView
import com.ss.views.ProgressLineView
import lecho.lib.hellocharts.view.LineChartView
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

class JarvisWidget(
    private val nameText: String = "Jarvis",
    private val titleText: String = "<font color='#FF9800'>Jarvis</font> [HOST] <font color='#1cdcff'>ONLINE</font>",
    private val locationText: String = "Unknown"
) :
    BaseHudWidget() {


    override fun enter(then: () -> Unit, animated: Boolean) {
        // Both pivots are 0.5 relative to the view itself, so each arc turns about its own centre.
        val rotateAnimation1 =
            RotateAnimation(
                0F, 360F,
                Animation.RELATIVE_TO_SELF, 0.50f,
                Animation.RELATIVE_TO_SELF, 0.50f
            )

        rotateAnimation1.apply {
            duration = 8000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }

        // If getView has not run yet, root is null and no animation starts, but then() below is
        // still called.
        root?.findViewById<View>(ViewIds.date_arc)?.startAnimation(rotateAnimation1)


        // Runs from 360 to 0, so this arc turns the other way. Its period is 6.5 s against 8 s, so
        // the two arcs keep changing their relative angle.
        val rotateAnimation2 =
            RotateAnimation(
                360F, 0F,
                Animation.RELATIVE_TO_SELF, 0.50f,
                Animation.RELATIVE_TO_SELF, 0.50f
            )

        rotateAnimation2.apply {
            duration = 6500
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }

        root?.findViewById<View>(ViewIds.time_arc)?.startAnimation(rotateAnimation2)
        then()
    }


    private var chart: LineChartController? = null
    private var root: View? = null
    private var batteryProgress: ProgressLineView? = null
    override fun getView(parent: ViewGroup): View {
        // Inflation and the start calls happen only the first time. Later calls return the same
        // view whatever parent is passed, and with attachToRoot false the caller must attach it.
        if (root == null) {
            root =
                LayoutInflater.from(context).inflate(LayoutIds.layout_widget_spin, parent, false)
            root!!.findViewById<TextView>(ViewIds.spin_name_tv).text = nameText
            root!!.findViewById<TextView>(ViewIds.textView_title).text =
                Html.fromHtml(titleText)
            root!!.findViewById<TextView>(ViewIds.textView_location).text = locationText
            batteryProgress =
                root!!.findViewById<ProgressLineView>(ViewIds.battery_progressView)
            chart = LineChartController(context, root!!.findViewById<LineChartView>(ViewIds.lineChartView))
            chart?.start()
            // start() is inside the null check, so it runs once per widget instance, not on every
            // getView.
            start()
        }
        return root!!
    }

    override fun onBatteryPercentChanged(percent: Int) {
        // Battery updates that arrive before getView are dropped, because batteryProgress is still
        // null.
        batteryProgress?.animateWithProgressListener(percent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The parent is torn down first and then the chart. A chart that was never created is
        // skipped.
        chart?.stop()
    }

    override fun onPause() {
        super.onPause()
        chart?.pause()
    }

    override fun onResume() {
        super.onResume()
        chart?.resume()
    }

    override fun setTextColor(@ColorInt textColor: Int) {
        root?.run {
            findViewById<ImageView>(ViewIds.time_arc)?.setColorFilter(textColor)
            findViewById<TextView>(ViewIds.textView_location)?.setTextColor(textColor)
            findViewById<TextView>(ViewIds.spin_name_tv)?.setTextColor(textColor)
            // MULTIPLY scales each pixel of the background drawable by the colour. The drawable's
            // own light and dark pattern stays, tinted, instead of being flattened to one colour.
            findViewById<View>(ViewIds.date_background)?.background?.setColorFilter(
                textColor,
                PorterDuff.Mode.MULTIPLY
            )
            findViewById<View>(ViewIds.grid_background)?.background?.setColorFilter(
                textColor,
                PorterDuff.Mode.MULTIPLY
            )
            findViewById<ImageView>(ViewIds.date_arc)?.setColorFilter(textColor)
            findViewById<TextView>(ViewIds.power)?.setTextColor(textColor)
        }

        // Outside the root block, but still null-safe, so before getView this and the chart colour
        // below are skipped.
        batteryProgress?.setColor(textColor)
        root?.findViewById<BatteryView>(ViewIds.batteryView)?.setColor(textColor)

        chart?.run {
            color = textColor
        }
    }

}

/*
 * Shows time, date and weekday above a live line chart fed by LineChartController, all tinted with
 * the level color. createView binds the views and builds the chart controller, so it must run
 * before registerEvents, pause, resume, onTerminalReady and the callbacks. Each lifecycle step
 * calls the base class first and then the matching chart controller method.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.chart.LineChartController
import com.ss.aris.open.console.Console
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LinearPlugin(context: Context, console: Console, group: ViewGroup?) :
    InsufficientMemoryPlugin(context, console, group) {

    private lateinit var timeTv: TextView
    private lateinit var dateTv: TextView
    private lateinit var weekdayTv: TextView
    private lateinit var chartController: LineChartController

    /**
     * Both formatters are built once and reused. The English locale fixes the names whatever the
     * device settings: a full weekday name and a three-letter month.
     */
    private val weekdayFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(hostContext)
            .inflate(LayoutIds.layout_plugin_linear0, parent, false)

        timeTv = view.findViewById(ViewIds.text_time)
        dateTv = view.findViewById(ViewIds.text_date)
        weekdayTv = view.findViewById(ViewIds.text_weekday)

        chartController = LineChartController(hostContext, view.findViewById(ViewIds.lineChartView))

        return view
    }

    override fun registerEvents() {
        super.registerEvents()
        chartController.register()
    }

    override fun pausePlugin() {
        super.pausePlugin()
        chartController.pause()
    }

    override fun resumePlugin() {
        super.resumePlugin()
        chartController.resume()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        chartController.start()
    }

    override fun setLevel(color: Int) {
        super.setLevel(color)
        timeTv.setTextColor(color)
        dateTv.setTextColor(color)
        weekdayTv.setTextColor(color)

        chartController.color = color

    }

    override fun onDateChanged(date: String) {
        val d = Date()
        // The first two characters of the date string are joined by a space to the month from the
        // current clock. The weekday also comes from the clock.
        dateTv.text = date.substring(0, 2) + " " + monthFormat.format(d)
        weekdayTv.text = weekdayFormat.format(d)
    }

    override fun onTimeChanged(time: String) {
        timeTv.text = time
    }

}

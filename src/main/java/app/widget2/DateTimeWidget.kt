/*
 * Shows a clock with time, day-and-month and weekday labels, plus optional divider lines chosen by
 * the drawLine config. The labels are refreshed once a second while the widget is active. activate
 * starts refreshClock, which redraws and then re-posts itself on the handler; the chain stops once
 * isActive is false when the next post fires. The text views are lateinit and set in
 * createRootView, which must run first.
 */
package app.widget2

import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.plugins.imp.LinearView
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateTimeWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) :
    BaseMetaWidget(context, console, metaWidget) {

    private lateinit var timeView: TextView
    private lateinit var dateView: TextView
    private lateinit var weekdayView: TextView

    private val config = metaWidget.configs
    private val drawLine = if (config != null && config.has("drawLine")) config.getBoolean("drawLine") else false

    /**
     * Locale.ENGLISH fixes English weekday and month names whatever the device language.
     */
    private val weekdayFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
    private val monthFormat = SimpleDateFormat("MMM", Locale.ENGLISH)

    /**
     * Empty at first, so the first refresh always fills the date and weekday views.
     */
    private var lastDate = ""
    /**
     * Tied to the looper of the creating thread, where every refresh runs.
     */
    private val handler = Handler()
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)

    private fun refreshClock() {
        val now = Date()
        val timeText: String = timeFormat.format(now)
        val dateText: String = dateFormat.format(now)

        // True when the date is unchanged, so the date labels are rewritten only on the first call
        // and after the date rolls over.
        val isDateChanged = dateText == lastDate
        if (isDateChanged.not()) {
            lastDate = dateText
            // Takes the two-digit day from dd/MM/yyyy and appends the short month name, so day 07
            // in November reads 07 Nov.
            dateView.text = dateText.substring(0, 2) + " " + monthFormat.format(now)
            weekdayView.text = weekdayFormat.format(now)
        }

        timeView.text = timeText

        // isActive is checked when the post fires, so after deactivation the pending post does
        // nothing and the loop ends.
        handler.postDelayed({
            if (isActive) {
                refreshClock()
            }
        }, 1000)
    }

    override fun activate() {
        super.activate()
        refreshClock()
    }

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_datetime, viewGroup, false)
        if (drawLine) {
            view.findViewById<LinearView>(ViewIds.line_time).visibility = View.VISIBLE
            view.findViewById<LinearView>(ViewIds.line_date).visibility = View.VISIBLE
            view.findViewById<LinearView>(ViewIds.line_date_bottom).visibility = View.VISIBLE
        }
        timeView = view.findViewById(ViewIds.text_time)
        dateView = view.findViewById(ViewIds.text_date)
        weekdayView = view.findViewById(ViewIds.text_weekday)
        return view
    }

    override fun setPreviewStyle(color: Int) {
        timeView.setTextColor(color)
        dateView.setTextColor(color)
        weekdayView.setTextColor(color)
        if (drawLine) {
            rootView.findViewById<LinearView>(ViewIds.line_time).setColor(color)
            rootView.findViewById<LinearView>(ViewIds.line_date).setColor(color)
            rootView.findViewById<LinearView>(ViewIds.line_date_bottom).setColor(color)
        }
    }

    override fun onTypefaceChanged(typeface: Typeface) {
        timeView.typeface = typeface
        dateView.typeface = typeface
        weekdayView.typeface = typeface

    }
}

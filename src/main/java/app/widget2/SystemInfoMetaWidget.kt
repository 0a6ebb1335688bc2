/*
 * Fills a text panel with the current year and date, free storage, the app version and several
 * Build fields. Labels are drawn in the theme color and values in a faded version of it.
 * createRootView inflates the layout, binds every TextView through initViews, and then writes the
 * values once; nothing refreshes them afterwards. setPreviewStyle touches the bound fields, so it
 * needs createRootView to have run first, or the lateinit properties throw.
 */
package app.widget2

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import com.ss.aris.open.console.impl.AdvanceConsole
import info.AppInfo
import androidx.core.graphics.ColorUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SystemInfoMetaWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData)
    : BaseMetaWidget(context, console, metaWidget) {

    private lateinit var yearText: TextView
    private lateinit var dateText: TextView
    private lateinit var powerLabel: TextView
    private lateinit var powerValue: TextView
    private lateinit var storageLabel: TextView
    private lateinit var storageValue: TextView
    private lateinit var versionLabel: TextView
    private lateinit var versionValue: TextView
    private lateinit var systemLabel: TextView
    private lateinit var systemValue: TextView
    private lateinit var codeLabel: TextView
    private lateinit var codeValue: TextView
    private lateinit var androidLabel: TextView
    private lateinit var androidValue: TextView

    override fun setPreviewStyle(color: Int) {
        // Values are drawn in the theme color with reduced alpha, labels in the full color
        val viceColor = ColorUtils.setAlphaComponent(color, 0x99)
        // An alpha of 0x99 is 153 out of 255, so values are drawn at about 60% opacity.
        yearText.setTextColor(viceColor)
        dateText.setTextColor(color)
        powerValue.setTextColor(viceColor)
        powerLabel.setTextColor(color)
        storageValue.setTextColor(viceColor)
        storageLabel.setTextColor(color)
        versionValue.setTextColor(viceColor)
        versionLabel.setTextColor(color)
        systemValue.setTextColor(viceColor)
        systemLabel.setTextColor(color)
        codeValue.setTextColor(viceColor)
        codeLabel.setTextColor(color)
        androidValue.setTextColor(viceColor)
        androidLabel.setTextColor(color)
    }

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_edex_text, viewGroup, false)
        initViews(view)
        val date = Date()

        // Locale.ENGLISH keeps the year digits and month abbreviation in English whatever the
        // device locale.
        val yearFormatter = SimpleDateFormat("yyyy", Locale.ENGLISH)
        yearText.text = yearFormatter.format(date)

        // MMM dd gives a three-letter month and a zero-padded day, so the fifth of March prints as
        // "Mar 05".
        val dateFormatter = SimpleDateFormat("MMM dd", Locale.ENGLISH)
        dateText.text = dateFormatter.format(date)


        val storage = storageFreePercent
        // A negative result is shown as "NA"; any other value gets a percent sign, so 42 prints as
        // "42%".
        val storageStr = if (storage < 0)
            "NA"
        else
            "$storage%"

        storageValue.text = storageStr
        versionValue.text = AppInfo.versionName()
        // These values come straight from the platform's Build fields; SDK_INT is an integer, so
        // it is turned into text first.
        systemValue.text = Build.ID
        androidValue.text = Build.VERSION.SDK_INT.toString()
        codeValue.text = Build.DISPLAY
        return view
    }

    /**
     * Binds all fourteen TextViews, and it must run before any other member touches them, since
     * each one is lateinit.
     */
    private fun initViews(view: View) {
        yearText = view.findViewById(ViewIds.yearTv)
        dateText = view.findViewById(ViewIds.dateTv)
        powerLabel = view.findViewById(ViewIds.powerLbTv)
        powerValue = view.findViewById(ViewIds.powerValTv)
        storageLabel = view.findViewById(ViewIds.storageLbTv)
        storageValue = view.findViewById(ViewIds.storageValTv)
        versionLabel = view.findViewById(ViewIds.verLbTv)
        versionValue = view.findViewById(ViewIds.verValTv)
        systemLabel = view.findViewById(ViewIds.sysLbTv)
        systemValue = view.findViewById(ViewIds.sysValTv)
        codeLabel = view.findViewById(ViewIds.codeLbTv)
        codeValue = view.findViewById(ViewIds.codeValTv)
        androidLabel = view.findViewById(ViewIds.androidLbTv)
        androidValue = view.findViewById(ViewIds.androidValTv)
    }
}

/*
 * Hosts a CodingView that displays configurable text at a configurable size. The view is started,
 * stopped and released along with the widget's activate, deactivate and recycle calls.
 * createRootView assigns the lateinit view, so it must run before any other override here, or they
 * throw.
 */
package app.widget2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.arison.pipes.coding.CodingView
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

class CodingWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseMetaWidget(context, console, metaWidget) {

    private lateinit var codingView: CodingView
    private val config = metaWidget.configs

    /**
     * Config values are optional; the defaults are size 3, the fixed sample text below, and
     * tinting on.
     */
    private val textSize = if (config != null && config.has("textSize")) config.getInt("textSize") else 3
    private val text = if (config != null && config.has("text")) config.getString("text") else null
    private val shouldApplyColor = if (config != null && config.has("shouldApplyColor")) config.getBoolean("shouldApplyColor") else true
    private val defaultText = "....__IDESERVICE={}\n" +
            "....__UPVARIANT={}\n" +
            "....__LDVARIANT={}\n" +
            "....__TCPPROTOCAL={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__IDECONSOLE={}\n" +
            "....__IDEPROFILES={}\n" +
            " user www-data;\n" +
            " pid /run/nginx.pid;\n" +
            " worker_processes auto;\n" +
            " worker_rlimit_nofile 65535;"

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_coding, viewGroup, false)
        codingView = view.findViewById(ViewIds.codingView)
        // Starts white; setPreviewStyle replaces this only when shouldApplyColor is true.
        codingView.setTextColor(Color.WHITE)

        return view
    }

    /**
     * Base deactivate runs first, then the view stops; activate mirrors this order.
     */
    override fun deactivate() {
        super.deactivate()
        codingView.stop()
    }

    override fun activate() {
        super.activate()
        codingView.start()
    }

    override fun setPreviewStyle(color: Int) {
        if (shouldApplyColor) {
            codingView.setTextColor(color)
        }
    }

    override fun runAfter(then: () -> Unit) {
        // Text and size are applied here rather than at inflation, so the view gets no text from
        // this class until runAfter.
        codingView.setTextAndSize(text ?: defaultText, textSize)
        then()
    }

    override fun onRecycle() {
        super.onRecycle()
        codingView.release()
    }
}

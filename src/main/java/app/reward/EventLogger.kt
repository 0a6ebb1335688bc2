package app.reward

import android.content.Context
import ads.logging.AnalyticsManager

/**
 * Prefixes each event name with "TH5_" or "pro_", so every flow logs under its own name; log sends
 * a plain event.
 */
object EventLogger {
    fun log(context: Context, msg: String) {
        AnalyticsManager.sendEvent(context, msg)
    }

    fun logTh5(context: Context, from: String, msg: String) {
        AnalyticsManager.sendEventWithLabel(context, "TH5_" + from, msg)
    }

    fun logClick(context: Context, from: String, value: String) {
        AnalyticsManager.sendEventWithParams(context, "TH5_" + from, "click", value)
    }

    fun logPro(context: Context, from: String, msg: String) {
        AnalyticsManager.sendEventWithLabel(context, "pro_" + from, msg)
    }
}

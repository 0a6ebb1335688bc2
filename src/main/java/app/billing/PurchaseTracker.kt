/*
 * Sends purchase analytics through AnalyticsManager. It can send a labelled event, an event with
 * source and message parameters, or a cancel event whose name is a fixed prefix followed by the
 * numeric code.
 */
package app.billing

import android.content.Context
import ads.logging.AnalyticsManager

class PurchaseTracker {

    companion object {

        private const val TEMPLATE_ACTION = "Pchs5_"

        private const val TEMPLATE_CANCEL_ACTION = "Pchs5_cancel_"

        private const val TEMPLATE_ACTION_PRODUCT = "Pchs5_f"

        fun trackEvent(context: Context, msg: String) {
            AnalyticsManager.sendEventWithLabel(context, TEMPLATE_ACTION, msg)
        }

        fun trackEventFrom(context: Context, from: String, msg: String) {
            AnalyticsManager.sendEventWithParams(context, TEMPLATE_ACTION_PRODUCT, from, msg)
        }

        /**
         * For example, code -11 produces the cancel prefix with "-11" appended as the event name.
         */
        fun trackCancel(context: Context, code: Int) {
            AnalyticsManager.sendEvent(context, "$TEMPLATE_CANCEL_ACTION$code")
        }
    }

}

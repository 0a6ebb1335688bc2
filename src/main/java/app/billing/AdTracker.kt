/*
 * Sends a message as an analytics event label under one fixed category through AnalyticsManager.
 */
package app.billing

import android.content.Context
import ads.logging.AnalyticsManager

class AdTracker {

    companion object {

        private const val CATEGORY = "WAd1"

        fun trackAdEvent(context: Context, msg: String) {
            AnalyticsManager.sendEventWithLabel(context, CATEGORY, msg)
        }
    }

}

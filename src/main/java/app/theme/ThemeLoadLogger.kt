/*
 * Sends a "loadTheme" analytics event carrying the message as parameter f.
 */
package app.theme

import ads.logging.AnalyticsManager
import android.content.Context

object ThemeLoadLogger {
    private const val TAG = "loadTheme"

    fun log(context: Context, msg: String) {
        AnalyticsManager.sendEventWithParams(context, TAG, "f", msg)
    }
}

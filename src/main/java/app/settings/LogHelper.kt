package app.settings

import ads.logging.AnalyticsManager
import android.content.Context

/**
 * Every event shares TAG as its category. HorizontalResultPage appends "_RS" to it for its own
 * label.
 */
object LogHelper {
    private const val TAG = "TTRL2"

    /** Returns the shared log tag. */
    fun getTag(): String = TAG

    /**
     * Logs an event with the shared TTRL2 tag.
     *
     * @param context Context used to submit the event.
     * @param msg Event label to record.
     */
    fun log(context: Context, msg: String) {
        AnalyticsManager.sendEventWithLabel(context, TAG, msg)
    }
}

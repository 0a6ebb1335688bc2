/*
 * Callback contract that AnalyticsManager fans out to: lifecycle pause and resume, plus events
 * with zero, one or two extra strings.
 */
package ads.logging;

import android.content.Context;

public interface AnalyticsListener {
    void onResume(Context context);
    void onPause(Context context);
    void onEvent(Context context, String event);
    void onEventWithLabel(Context context, String event, String label);
    void onEventWithParams(Context context, String event, String label, String value);
}

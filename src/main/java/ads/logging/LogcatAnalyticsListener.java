package ads.logging;

import android.content.Context;
import android.util.Log;

/**
 * The analytics backend here: every event AnalyticsManager sends is written to Logcat under the
 * tag "Analytics", with the screen (the Context's class) it came from.
 */
public class LogcatAnalyticsListener implements AnalyticsListener {
    private static final String TAG = "Analytics";

    private static String from(Context context) {
        return context == null ? "-" : context.getClass().getSimpleName();
    }

    @Override
    public void onResume(Context context) {
        Log.i(TAG, from(context) + ": resume");
    }

    @Override
    public void onPause(Context context) {
        Log.i(TAG, from(context) + ": pause");
    }

    @Override
    public void onEvent(Context context, String event) {
        Log.i(TAG, from(context) + ": " + event);
    }

    @Override
    public void onEventWithLabel(Context context, String event, String label) {
        Log.i(TAG, from(context) + ": " + event + " [" + label + "]");
    }

    @Override
    public void onEventWithParams(Context context, String event, String label, String value) {
        Log.i(TAG, from(context) + ": " + event + " [" + label + "=" + value + "]");
    }
}

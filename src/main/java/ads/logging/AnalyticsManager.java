/*
 * Keeps one static, process-wide list of AnalyticsListener objects and forwards lifecycle calls
 * and events to each of them in the order they were added. In debug builds the three event senders
 * only write to the log and return, while pauseAll and resumeAll still reach the listeners.
 */
package ads.logging;

import android.content.Context;

import com.ss.common.Logger;

import info.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AnalyticsManager {
    /**
     * Not final, so every reader checks it for null; only addListeners writes it. A listener must
     * not call addListeners from inside a callback, because the for-each loops would then throw
     * ConcurrentModificationException.
     */
    private static List<AnalyticsListener> listeners = new ArrayList<>();

    public static void addListeners(AnalyticsListener... l) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        // Appends without checking for duplicates, so a listener added twice receives every call
        // twice; calling with no arguments adds nothing.
        listeners.addAll(Arrays.asList(l));
    }

    // Event names are passed on unchanged.
    private static String normalizeEventName(String name) {
        return name;
    }

    public static void pauseAll(Context context) {
        if (listeners != null) {
            for (AnalyticsListener l : listeners) {
                l.onPause(context);
            }
        }
    }

    public static void resumeAll(Context context) {
        if (listeners != null) {
            for (AnalyticsListener l : listeners) {
                l.onResume(context);
            }
        }
    }

    // In debug builds events are only logged, not reported.
    public static void sendEvent(Context context, String event) {
        if (AppInfo.isDebug()) {
            Logger.d("Analysis", event);
            return;
        }
        if (listeners != null) {
            for (AnalyticsListener l : listeners) {
                l.onEvent(context, normalizeEventName(event));
            }
        }
    }

    public static void sendEventWithLabel(Context context, String event, String label) {
        if (AppInfo.isDebug()) {
            // For event "open" and label "menu" this logs "open_menu".
            Logger.d("Analysis", event + "_" + label);
            return;
        }
        if (listeners != null) {
            for (AnalyticsListener l : listeners) {
                l.onEventWithLabel(context, normalizeEventName(event), label);
            }
        }
    }

    public static void sendEventWithParams(Context context, String event, String label, String value) {
        if (AppInfo.isDebug()) {
            Logger.d("Analysis", event + "_" + label + "_" + value);
            return;
        }
        if (listeners != null) {
            for (AnalyticsListener l : listeners) {
                l.onEventWithParams(context, normalizeEventName(event), label, value);
            }
        }
    }
}

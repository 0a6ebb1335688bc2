/*
 * Listens for notifications posted by other apps and forwards each new one as a NotificationEvent
 * on the default EventBus. NotificationLifecycleEvent messages mark when the listener is created
 * and destroyed. onNotificationPosted drops notifications that are non-clearable, belong to a
 * foreground service, or lack a title or text. It then builds a "title: text" string and skips the
 * notification if that string's hash is already in postedHashes. Otherwise it calls
 * postNotificationEvent, which logs the underlying Intent through extractIntent and posts the
 * event.
 */
package com.ss.berris.feed;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.ss.common.Logger;

import indi.shinado.piping.config.InternalConfigs;
import indi.shinado.piping.feed.NotificationEvent;
import indi.shinado.piping.feed.NotificationLifecycleEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;

@SuppressLint("OverrideAbstract")
public class NotificationService extends NotificationListenerService {
    /**
     * Hash codes of every "title: text" string already forwarded. Nothing removes entries, so a
     * given string is forwarded at most once per service instance, even if a different app posts
     * it later. A different string with a colliding hashCode is also skipped.
     */
    private HashSet<Integer> postedHashes = new HashSet<>();
    private InternalConfigs configs;

    // PendingIntent.getIntent() is hidden, so it is called through reflection
    private Intent extractIntent(PendingIntent pendingIntent) {
        try {
            // Any failure inside the reflective lookup or call is caught here and turned into
            // null. That includes the method being absent or pendingIntent being null.
            return (Intent) PendingIntent.class.getDeclaredMethod("getIntent").invoke(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void postNotificationEvent(String packageName, String title, String content,
                                       PendingIntent pendingIntent) {
        // When called from onNotificationPosted, both values are already non-empty, so this guard
        // does not trigger on that path.
        if (title == null || content == null) {
            return;
        }
        // The extracted Intent is only logged; the event carries the PendingIntent itself.
        Intent intent = extractIntent(pendingIntent);
        if (intent == null) {
            Logger.d("NotificationService", "intent -> null");
        } else {
            Logger.d("NotificationService", "intent -> " + intent.toString());
        }
        EventBus.getDefault().post(new NotificationEvent(title, content, packageName, pendingIntent));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        configs = new InternalConfigs(this);
        EventBus.getDefault().post(NotificationLifecycleEvent.onCreate());
        Logger.d("NotificationService", "onCreate: " + hashCode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(NotificationLifecycleEvent.onDestroy());
        Logger.d("NotificationService", "onDestroy: ");
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Logger.d("NotificationService", "onNotificationPosted: ");
        
        // Only notifications the user can dismiss are considered.
        if (sbn == null || !sbn.isClearable()) {
            return;
        }

        Notification notification = sbn.getNotification();
        final Bundle extras = notification.extras;

        if ((notification.flags & Notification.FLAG_FOREGROUND_SERVICE) == Notification.FLAG_FOREGROUND_SERVICE) {
            //ignore foreground services
            return;
        }

        Logger.d("NotificationService", "=============start=============");

        String notificationString = null;
        String title = null;
        String subTitle = null;
        if (extras != null) {
            // Passing "" as the default keeps toString() from seeing null when the key is missing
            // or maps to null.
            title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();
            subTitle = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();

            // Both parts must be present: a title "Alice" with text "Hi" becomes "Alice: Hi",
            // while an empty text leaves notificationString null and nothing is posted.
            if(!title.isEmpty() && !subTitle.isEmpty()){
                notificationString = title + ": " + subTitle;
            }
        }
        Logger.d("NotificationService", "notification: " + notificationString);

        if (notificationString != null) {
            int hashCode = notificationString.hashCode();
            if (!postedHashes.contains(hashCode)) {
                postedHashes.add(hashCode);
                postNotificationEvent(sbn.getPackageName(), title, subTitle, notification.contentIntent);
            }
        }
    }
}

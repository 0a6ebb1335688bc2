package indi.shinado.piping.feed

import android.app.PendingIntent

/**
 * A phone notification forwarded by the notification listener.
 */
class NotificationEvent(val title: String, val content: String, val pkg: String, val intent: PendingIntent?)

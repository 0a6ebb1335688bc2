package app.res

import app.feedad.FeedAdActivity
import indi.shinado.piping.feed.NotificationEvent
import org.greenrobot.eventbus.Subscribe

/**
 * The notification feed layer of the home chain: notifications that NotificationService forwards
 * are shown on the console, unless a layer above takes them.
 */
abstract class NotificationFeed : FeedAdActivity() {

    @Subscribe
    fun onNotificationEvent(event: NotificationEvent) {
        dispatchNotification(event)
    }

    open fun dispatchNotification(event: NotificationEvent) {
        displayStringInWindowOverlay("${event.title}\n${event.content}", null)
    }
}

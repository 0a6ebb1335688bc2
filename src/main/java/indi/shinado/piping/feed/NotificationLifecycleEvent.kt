package indi.shinado.piping.feed

/**
 * Posted when the notification listener starts ([status] 1) or stops ([status] 0).
 */
class NotificationLifecycleEvent(val status: Int) {
    companion object {
        @JvmStatic
        fun onCreate() = NotificationLifecycleEvent(1)

        @JvmStatic
        fun onDestroy() = NotificationLifecycleEvent(0)
    }
}

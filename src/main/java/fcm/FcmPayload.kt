package fcm

/**
 * The "flag" extra a push notification puts on the intent that opens the home.
 */
object FcmPayload {
    const val FLAG_NOTIFICATION = 1
    const val FLAG_RUN_SCRIPT = 2
    const val FLAG_THEMES_PUSH_3 = 3
    const val FLAG_THEMES_PUSH_7 = 7

    @JvmStatic
    fun notificationFlag() = FLAG_NOTIFICATION
}

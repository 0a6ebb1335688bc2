/*
 * Builds a NotificationCompat.Builder for the app. On API 26 and above it first makes sure a
 * high-importance channel exists, named after the app and keyed by the package name, and ties the
 * builder to it. On older releases it returns a builder without a channel.
 */
package app.notify

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import hacker.world.jarvis.ai.R

class NotificationHelper {

    companion object NotificationBuilder {


        @TargetApi(26)
        private fun createNotificationChannel(context: Context, channelId: String, importance: Int) {
            val name = context.getString(R.string.app_name)
            val description = context.getString(R.string.notifications_channel_description)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created only when absent, so repeated calls reuse it and keep its
            // existing settings.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val mChannel = NotificationChannel(channelId, name, importance)
                mChannel.description = description
                notificationManager.createNotificationChannel(mChannel)
            }
        }

        fun buildNotification(context: Context): NotificationCompat.Builder {
            // For a package named a.b the channel id is a.b.NOTIFICATION_MPLUS, so each installed
            // package gets its own channel.
            val channelId = context.packageName + ".NOTIFICATION_MPLUS"
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(context, channelId, NotificationManager.IMPORTANCE_HIGH)
                NotificationCompat.Builder(context, channelId)
            } else {
                // Below API 26 channels do not exist, so the constructor without a channel id is
                // used.
                NotificationCompat.Builder(context)
            }
        }

    }
}

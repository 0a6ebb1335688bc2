/*
 * When executed, this action posts a test notification through the system NotificationManager,
 * built with the app's NotificationHelper. It sends nothing to the output callback.
 */
package indi.shinado.piping.pipes.impl.action

import android.app.NotificationManager
import android.content.Context
import app.notify.NotificationHelper
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

class PPPipe : SimpleActionPipe(99) {

    override fun getDisplayName(): String {
        return "ppp"
    }

    override fun doExecute(rs: Pipe?, callback: OutputCallback?) {
        val builder = NotificationHelper.buildNotification(context)
        // The notification is removed once the user taps it.
        builder.setAutoCancel(true)
        builder.setSmallIcon(DrawableRes.ic_p_info)
        builder.setContentTitle("Notification Title")
        // Adding the current time makes each posted notification look different.
        builder.setContentText("Notification Content Text - " + System.currentTimeMillis())
        builder.setPriority(-1).setVisibility(1)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every post uses id 1, so running it again replaces the notification already shown.
        notificationManager.notify(1, builder.build())

    }
}

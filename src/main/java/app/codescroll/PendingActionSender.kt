/*
 * Declares one callback that passes on a named action with an optional PendingIntent.
 */
package app.codescroll

import android.app.PendingIntent

interface PendingActionSender {
    fun sendPendingAction(id: String, name: String, action: String, pendingIntent: PendingIntent?)
}

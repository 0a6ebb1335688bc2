/*
 * When run, opens the system VPN settings in a new task.
 */
package indi.shinado.piping.pipes.impl.action

import android.content.Intent
import android.provider.Settings
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

/**
 * "vpn" (id 82, started by the campaign "go://vpn"): opens the system VPN settings.
 */
class VpnPipe : SimpleActionPipe(82) {

    override fun getDisplayName(): String = "vpn"

    override fun doExecute(pipe: Pipe?, callback: OutputCallback?) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
            context.startActivity(Intent(Settings.ACTION_VPN_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            // A failed start is reported to the callback as output instead of being thrown.
            callback?.onOutput(e.message)
        }
    }
}

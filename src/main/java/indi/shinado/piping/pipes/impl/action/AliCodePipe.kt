/*
 * Runs this action by parsing a fixed intent URI and starting the activity it names, shown as
 * "paycode" with a QR-code icon.
 */
package indi.shinado.piping.pipes.impl.action

import android.content.Intent
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

class AliCodePipe : SimpleActionPipe(85) {

    override fun doExecute(rs: Pipe?, callback: OutputCallback?) {
        try {
            val intent = Intent.parseUri("alipayqr://platformapi/startapp?saId=20000056", Intent.URI_INTENT_SCHEME)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onOutput(e.message)
        }
    }

    override fun resolveDefaultIcon(rs: Pipe?): Int {
        return DrawableRes.ic_p_qr_code
    }

    override fun getDisplayName(): String {
        return "paycode"
    }

}

/*
 * A hidden pipe that shows the rate-us prompt. search matches only the exact input "rateus".
 * doExecute first checks a remote config flag, then hands off to the context's IConfigBridge.
 */
package indi.shinado.piping.pipes.impl.action

import hacker.world.jarvis.ai.R.drawable as DrawableRes
import com.ss.aris.open.pipes.action.GhostActionPipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.bridge.IConfigBridge
import config.RemoteConfig

class RateUsPipe(resultToDisplay: Int) : GhostActionPipe(resultToDisplay) {

    override fun doExecute(rs: Pipe?, callback: OutputCallback?) {
        val config = RemoteConfig()
        // If the flag is missing, the default false lets the prompt go ahead.
        val disabled = config.getBoolean(context, "rate_us_disabled", false)
        if (disabled) return

        val ctx = context
        // If the context does not implement IConfigBridge, nothing happens. The completion lambda
        // is empty.
        if (ctx is IConfigBridge) {
            ctx.rateUs(true) {

            }
        }
    }

    override fun search(instruction: Instruction?): Pipe? {
        // The match is exact and case-sensitive, so "RateUs" returns null, and so does a null
        // instruction.
        return if ("rateus" == instruction?.input) {
            Pipe(result)
        } else {
            null
        }
    }

    override fun getDisplayName(): String {
        return "rateus"
    }

    override fun resolveDefaultIcon(rs: Pipe?): Int {
        return DrawableRes.ic_p_rate_us
    }

    fun shouldApplyColor(): Boolean {
        return false
    }
}

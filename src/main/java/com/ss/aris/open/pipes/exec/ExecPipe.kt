/*
 * Runs the text after "exec " as a script through ScriptExecutor. From the console it first shows
 * a "running code" window overlay, and it starts the script only once that message is displayed
 * and the overlay dismissed. When chained, it runs the script at once.
 */
package com.ss.aris.open.pipes.exec

import hacker.world.jarvis.ai.R.drawable as DrawableRes
import app.res.MessageDisplayListener

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor

class ExecPipe : AbsExecPipe(65) {
    override fun resolveDefaultIcon(pipe: Pipe?): Int {
        return DrawableRes.ic_p_terminal
    }

    override fun getOutput(rs: Pipe, callback: OutputCallback?) {
        val script = rs.executable.removePrefix(getKeyword() + " ")
        // Console runs report a success line when the script finishes.
        if (callback == consoleCallback) {
            (console as AdvanceConsole).displayStringInWindowOverlay(
                    "running code [${script}]",
                    object : MessageDisplayListener {
                        override fun onMessageDisplayed(overlay: Overlay) {
                            overlay.dismiss {}
                            ScriptExecutor.executeScript(pipeManager, script, {
                                callback?.onOutput("code [${script}] succeed")
                            })
                        }
                    })
        } else {
            // Chained runs forward the script text itself as output to the next pipe.
            ScriptExecutor.executeScript(pipeManager, script, {
                callback?.onOutput(script)
            })
        }
    }

    override fun getKeyword() = "exec"
}

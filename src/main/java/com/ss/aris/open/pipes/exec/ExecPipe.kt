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
        // From the console, the code is announced in an overlay first and runs only after that
        // overlay is displayed and dismissed.
        if (callback == consoleCallback) {
            (console as AdvanceConsole).displayStringInWindowOverlay(
                    "running code [${rs.executable}]",
                    object : MessageDisplayListener {
                        override fun onMessageDisplayed(overlay: Overlay) {
                            overlay.dismiss {}
                            ScriptExecutor.executeScript(pipeManager, rs.executable, {
                                callback?.onOutput("code [${rs.executable}] succeed")
                            })
                        }
                    })
        } else {
            // When piped, it runs without an overlay and forwards the executable text, not any
            // script result.
            ScriptExecutor.executeScript(pipeManager, rs.executable, {
                callback?.onOutput(rs.executable)
            })
        }
    }

    override fun getKeyword() = "exec"
}

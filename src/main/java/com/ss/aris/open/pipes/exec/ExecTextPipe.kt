package com.ss.aris.open.pipes.exec

import app.res.MessageDisplayListener

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.entity.Pipe

/**
 * Shows the text after "txt " in a window overlay. Once the text is displayed the overlay is
 * dismissed, and the text is passed on only if the caller is a pipe rather than the console
 * callback.
 */
class ExecTextPipe : AbsExecPipe(67) {
    override fun getOutput(result: Pipe, callback: OutputCallback?) {
        val text = result.executable.removePrefix(getKeyword() + " ")
        (console as AdvanceConsole).displayStringInWindowOverlay(text, object : MessageDisplayListener {
            override fun onMessageDisplayed(overlay: Overlay) {
                overlay.dismiss {}
                if (callback != consoleCallback)
                    callback?.onOutput(text)
            }
        })
    }

    override fun getKeyword() = "txt"
}

/*
 * Shows a loading overlay with the message body, then dismisses it after a delay. "-d" followed by
 * milliseconds sets that delay, which defaults to 3000.
 */
package com.ss.aris.open.pipes.exec

import android.os.Handler

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.entity.Pipe

class ExecLoadingPipe : AbsExecPipe(64) {

    override fun getOutput(rs: Pipe, callback: OutputCallback?) {
        val content = rs.executable
        val paramHelper = ParamHelper(content)

        val keyIndex = "-d"
        val parameters = paramHelper.params
        // Params [-d, 500] give 500. A "-d" with nothing after it, or a non-numeric value such as
        // "abc", falls back to 3000.
        val duration =
                if (parameters.contains(keyIndex) && parameters.indexOf(keyIndex) + 1 < parameters.size)
                    try {
                        parameters[parameters.indexOf(keyIndex) + 1].toLong()
                    } catch (e: Exception) {
                        3000L
                    };
                else 3000L
        val message = paramHelper.body

        val overlay = (console as AdvanceConsole).displayLoadingOverlay(message)

        Handler().postDelayed({
            overlay.dismiss {}
            // Output goes only to a chained callback, and it is the whole executable with its
            // options. The console callback gets nothing because the overlay already showed the
            // message.
            if (callback != consoleCallback)
                callback?.onOutput(rs.executable)
        }, duration)
    }

    override fun getKeyword() = "load"
}

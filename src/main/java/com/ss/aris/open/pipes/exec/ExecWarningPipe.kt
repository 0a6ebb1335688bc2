/*
 * Shows a warning overlay with the message body, dismisses it after a delay, and when chained
 * forwards the full executable. "-d" sets the delay in milliseconds (default 3000), and "-c" sets
 * the color (default red).
 */
package com.ss.aris.open.pipes.exec

import android.graphics.Color
import android.os.Handler

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.entity.Pipe

class ExecWarningPipe : AbsExecPipe(68) {
    override fun getOutput(result: Pipe, callback: OutputCallback?) {
        val content = result.executable
        val paramHelper = ParamHelper(content)

        val keyIndexD = "-d"
        val parameters = paramHelper.params
        val duration =
                if (parameters.contains(keyIndexD) && parameters.indexOf(keyIndexD) + 1 < parameters.size)
                    try {
                        parameters[parameters.indexOf(keyIndexD) + 1].toLong()
                    } catch (e: Exception) {
                        3000L
                    }
                else 3000L

        val keyIndexC = "-c"
        // "-c #00FF00" is read through Color.parseColor. An unparseable value such as "blue-ish",
        // or a trailing "-c" with nothing after it, falls back to Color.RED.
        val color =
                if (parameters.contains(keyIndexC) && parameters.indexOf(keyIndexC) + 1 < parameters.size)
                    try {
                        Color.parseColor(parameters[parameters.indexOf(keyIndexC) + 1])
                    } catch (e: Exception) {
                        Color.RED
                    }
                else Color.RED
        val message = paramHelper.body

        val overlay = (console as AdvanceConsole).displayWarningOverlay(message, color)

        Handler().postDelayed({
            overlay.dismiss {}
            if (callback != consoleCallback)
                // Forwards the whole executable, options included, not just the message body.
                callback?.onOutput(result.executable)
        }, duration)
    }

    override fun getKeyword() = "warn"

}

/*
 * Opens a console window overlay reporting that JSON parsing failed, followed by the text it was
 * given.
 */
package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.console.impl.AdvanceConsole

internal class ShowJsonParseError(private val pipe: HttpRequestPipe, private val reason: String) : Function0<Unit> {
    override fun invoke() {
        (pipe.pipeConsole as AdvanceConsole).displayStringInWindowOverlay("Parse Json failed: $reason", null)
    }
}

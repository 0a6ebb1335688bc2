/*
 * Opens a console window overlay reporting a failed request; a null reason is printed as the text
 * null.
 */
package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.console.impl.AdvanceConsole

internal class ShowPostFailureReason(private val pipe: HttpRequestPipe, private val reason: String?) : Function0<Unit> {
    override fun invoke() {
        (pipe.pipeConsole as AdvanceConsole).displayStringInWindowOverlay("Failed to get response. [reason] $reason", null)
    }
}

/*
 * Opens a console window overlay with a fixed failure message; PostResponseCallback uses it for a
 * null response.
 */
package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.console.impl.AdvanceConsole

internal class ShowNoResponseError(private val pipe: HttpRequestPipe) : Function0<Unit> {
    override fun invoke() {
        (pipe.pipeConsole as AdvanceConsole).displayStringInWindowOverlay("Failed to get response", null)
    }
}

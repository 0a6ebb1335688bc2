/*
 * An action that opens a window overlay on the pipe's console showing the response text unchanged.
 */
package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.console.impl.AdvanceConsole

internal class ShowGetResponse(val pipe: HttpRequestPipe, val response: String): Function0<Unit> {
    override fun invoke() {
        (pipe.pipeConsole as AdvanceConsole).displayStringInWindowOverlay(response, null)
    }
}

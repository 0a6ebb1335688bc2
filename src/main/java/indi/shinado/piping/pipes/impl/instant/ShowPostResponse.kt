/*
 * PostResponseCallback passes this to overlay.dismiss; it opens a new console overlay showing the
 * response text.
 */
package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.console.impl.AdvanceConsole

internal class ShowPostResponse(val pipe: HttpRequestPipe, val response: String): Function0<Unit> {
    override fun invoke() {
        (pipe.pipeConsole as AdvanceConsole).displayStringInWindowOverlay(response, null)
    }
}

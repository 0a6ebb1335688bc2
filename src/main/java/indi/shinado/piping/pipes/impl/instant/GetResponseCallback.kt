package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.util.HttpUtil

/**
 * Closes the "sending" overlay of a GET request and shows its response or failure.
 */
class GetResponseCallback(
        val overlay: Overlay,
        val pipe: HttpRequestPipe
) : HttpUtil.OnSimpleStringResponse {
    override fun failed(reason: String?) {
        overlay.dismiss(ShowGetFailureReason(pipe, reason ?: ""))
    }

    override fun onResponse(response: String?) {
        overlay.dismiss(if (response != null) ShowGetResponse(pipe, response) else ShowNoResponseError(pipe))
    }
}

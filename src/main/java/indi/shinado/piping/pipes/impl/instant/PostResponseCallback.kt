/*
 * Handles the reply to HttpRequestPipe's POST request. In every branch it dismisses the "Sending"
 * overlay and passes an action that shows the outcome. The reply is cut down to the span from its
 * first "{" to its last "}" and parsed as JSON. With a responseModel parameter, getResponseTarget
 * picks the shown value from that JSON; otherwise the untrimmed reply is shown.
 */
package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.HttpUtil
import com.ss.aris.open.util.Logger
import org.json.JSONObject

class PostResponseCallback(
        val pri: PRI,
        val pipe: HttpRequestPipe,
        val overlay: Overlay
): HttpUtil.OnSimpleStringResponse {
    override fun failed(reason: String?) {
        overlay.dismiss(ShowPostFailureReason(pipe, reason))
    }

    override fun onResponse(response: String?) {
        Logger.d("HttpRequest", "response -> $response")
        if (response != null){
            // Text around the JSON is ignored, e.g. callback({"a":1}); becomes {"a":1}; with no
            // "{" the substring throws and a parse error is shown.
            val lEnd = response.indexOf("{")
            val rEnd = response.lastIndexOf("}")
            try {
                val jsonString = response.substring(lEnd, rEnd+1)
                val json = JSONObject(jsonString)

                val model = pri.getParameter("responseModel")
                if(model != null) {
                    Logger.d("HttpRequest", "model -> $model")
                    val result = pipe.getResponseTarget(json, JSONObject(model))
                    overlay.dismiss(ShowPostResponse(pipe, result))
                } else {
                    // The JSON must still parse here, yet the whole untrimmed reply is displayed.
                    overlay.dismiss(ShowPostResponse(pipe, response))
                }

            } catch (e: Exception) {
                e.printStackTrace()
                overlay.dismiss(ShowJsonParseError(pipe, response))
            }
        } else {
            overlay.dismiss(ShowNoResponseError(pipe))
        }
    }

}

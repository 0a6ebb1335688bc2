/*
 * Sends an HTTP request described by the pipe's executable, parsed as a PRI, and reports the
 * outcome in console window overlays. handleInstantRun puts the user's input into the url, and for
 * POST into the JSON body. It opens a "Sending" overlay and hands it to a response callback, which
 * later dismisses it and shows the result. Any method value other than get or post sends no
 * request.
 */
package indi.shinado.piping.pipes.impl.instant

import android.net.Uri
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.HttpUtil
import com.ss.aris.open.util.Logger
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class HttpRequestPipe : AbsInstantRunPipe(87) {

    // Lets the overlay callbacks reach the protected console
    internal val pipeConsole: Console?
        get() = console

    override fun handleInstantRun(result: Pipe, input: String) {
        val pri = PRI.parse(result.executable)
        // Each $s in the url becomes the URI-encoded input, so "a b" is inserted as "a%20b".
        val url = pri.getParameter("url").replace("\$s", Uri.encode(input))
        val overlay = (console as AdvanceConsole).displayStringInWindowOverlay("Sending HTTP request....", null)

        val method = pri.getParameter("method")
        if (method == "get") {
            HttpUtil.get(url,
                    GetResponseCallback(overlay, this))
        } else if (method == "post") {
            // JSONObject.quote escapes the input and wraps it in quotes; the substring drops those
            // quotes so the input fits inside a string literal in the data template, e.g. a"b
            // becomes a\"b.
            val data = pri.getParameter("data").replace("\$s", JSONObject.quote(input).let { it.substring(1, it.length - 1) })
            Logger.d("HttpRequest", "data -> $data")
            val request = Request.Builder()
                    .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data))
                    .url(url)
                    .build()
            HttpUtil.post(request, PostResponseCallback(pri, this, overlay))
        }
    }

    /**
     * [nodes]: response
     * [nodesJson]: model
     *
     * Follows the model's keys down the response; for an array node the model
     * gives the element's "index" and, optionally, a "data" model to go on with.
     */
    internal fun getResponseTarget(nodes: JSONObject, nodesJson: JSONObject): String{
        // Only the model's first key is followed; an empty model or a key missing from the
        // response throws, which PostResponseCallback reports as a parse error.
        val key = nodesJson.keys().next()
        val jsonResponse = nodes.get(key)

        if(jsonResponse is JSONObject){
            val jsonModelResponse = nodesJson.getJSONObject(key)
            return getResponseTarget(jsonResponse, jsonModelResponse)
        } else if (jsonResponse is JSONArray) {
            val jsonModelResponse = nodesJson.getJSONObject(key)
            val id = jsonModelResponse.getInt("index")
            val data = jsonModelResponse.opt("data")

            if (data is JSONObject){
                return getResponseTarget(jsonResponse.getJSONObject(id), data)
            }

            return jsonResponse.getString(id)
        }

        return jsonResponse.toString();
    }
}

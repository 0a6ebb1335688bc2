package chat

import org.json.JSONArray
import org.json.JSONObject
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * Stands in for the chat service behind JarvisPipe (the setting "chat_endpoint"), which cannot be
 * had here. It answers each POST of the conversation (a JSON array of {"role","content"}) with
 * {"text": ...}, a reply made from the user's last message. Start it, then point the setting at
 * http://127.0.0.1:<port>.
 */
class LocalChatServer : AutoCloseable {

    private val socket = ServerSocket(0)
    val port: Int get() = socket.localPort

    init {
        thread(isDaemon = true) {
            while (!socket.isClosed) {
                val client = try { socket.accept() } catch (e: Exception) { break }
                client.use {
                    val input = it.getInputStream()
                    fun line() = generateSequence { input.read().takeIf { c -> c >= 0 && c != '\n'.code } }
                        .map { c -> c.toChar() }.joinToString("").trimEnd('\r')
                    var length = 0
                    while (true) {
                        val line = line()
                        if (line.isEmpty()) break
                        if (line.startsWith("Content-Length:", true)) length = line.substringAfter(':').trim().toInt()
                    }
                    val body = String(input.readNBytes(length))
                    val turns = JSONArray(body)
                    val question = (turns.length() - 1 downTo 0).map { i -> turns.getJSONObject(i) }
                        .firstOrNull { t -> t.getString("role") == "user" }?.getString("content") ?: ""
                    val reply = JSONObject().put("text", "You asked: $question (turn ${turns.length()})").toString().toByteArray()
                    it.getOutputStream().apply {
                        write("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: ${reply.size}\r\nConnection: close\r\n\r\n".toByteArray())
                        write(reply)
                        flush()
                    }
                }
            }
        }
    }

    override fun close() = socket.close()
}

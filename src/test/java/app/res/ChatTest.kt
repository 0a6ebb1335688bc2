package app.res

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.widget.WidgetItem
import app.widget.drawFrames
import chat.LocalChatServer
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import com.ss.berris.feed.NotificationService
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import indi.shinado.piping.pipes.impl.instant.InstantRunFactory
import indi.shinado.piping.pipes.impl.instant.JarvisPipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONArray
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/** Chat (JarvisPipe, 88) as an instant run and the chat widget, answered by the local stand-in of the chat service (stubs/chat). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun pointChatAt(port: Int) {
        app.getSharedPreferences(app.packageName + ".configs", 0).edit()
            .putString("chat_endpoint", "http://127.0.0.1:$port").commit()
        InstantRunFactory.getInstantRun().forEach { it.deselect() }
        InstantEntity("pipe://id=88/exe=", "Jarvis", "chat", "Ask Jarvis: '\$s'").select(-1)
    }

    private fun chatOf(home: Home) = ((home.getPipeManager() as PipeManager).getBasePipeById(88) as JarvisPipe).adapter

    /** On a phone's screen, after the next start's theme choice has filled the console slot the chat window covers. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aTypedQuestionIsAnsweredInTheChatOverlay() = LocalChatServer().use { server ->
        pointChatAt(server.port)
        val (home) = HomeDriver.startHomeWithThemeChoice(1)
        val shown = typeAll(home, "how are you")
        val chat = chatOf(home)
        HomeDriver.idleUntil { chat.data.last().from == 1 }
        assertEquals(listOf("Jarvis", "exit"), listOf("Jarvis", "exit").filter { it in shown })
        assertEquals(listOf("how are you", "You asked: how are you (turn 1)"), chat.data.map { it.content })
        val rows = HomeDriver.views(chat.recyclerView).filterIsInstance<TextView>().filter { it.isShown && it.height > 0 }
        assertTrue(rows.any { it.text == "You asked: how are you (turn 1)" })
    }

    /** The chat widget (slot widget 30) asks the same server, for a question typed to the Jarvis instant run. */
    @Test
    fun theChatWidgetAsksTheSameServer() = LocalChatServer().use { server ->
        pointChatAt(server.port)
        InternalConfigs(app).setWidget(0, WidgetItem(30, "", true, null))
        val home = HomeDriver.startHome()
        typeAll(home, "how are you")
        val widget = home.findViewById<ViewGroup>(ViewIds.widgetLayout)
        fun rows() = HomeDriver.views(widget).filterIsInstance<TextView>().map { it.text.toString() }
        HomeDriver.idleUntil { "You asked: how are you (turn 1)" in rows() }
        assertTrue("You asked: how are you (turn 1)" in rows())
    }

    /** A notification whose app has since cancelled its PendingIntent shows in the chat widget; tapping its row does not crash. */
    @Test
    fun tappingANotificationWhoseIntentWasCancelledKeepsTheChatWidget() {
        InternalConfigs(app).setWidget(0, WidgetItem(30, "", true, null))
        val home = HomeDriver.startHome()
        drawFrames(home)
        val open = PendingIntent.getActivity(app, 0, Intent(Intent.ACTION_VIEW), PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(app, "messages").setContentTitle("Ann")
            .setContentText("See you at six").setContentIntent(open).build()
        Robolectric.buildService(NotificationService::class.java).create().get().onNotificationPosted(
            StatusBarNotification("com.example.messages", "com.example.messages", 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0))
        open.cancel()
        HomeDriver.idle(300)
        val widget = home.findViewById<ViewGroup>(ViewIds.widgetLayout)
        var row: View = HomeDriver.views(widget).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "See you at six" }
        while (row.parent !is RecyclerView) row = row.parent as View
        HomeDriver.touch(row)
        HomeDriver.idle(300)
        assertTrue(HomeDriver.views(widget).any { it is TextView && it.isShown && it.text.toString() == "See you at six" })
    }

    /** A slow chat service: holds each question until [answerNext], then answers it as "You asked: <question>". */
    private class SlowChatServer : AutoCloseable {
        private val socket = ServerSocket(0)
        private val waiting = LinkedBlockingQueue<Socket>()
        val port: Int get() = socket.localPort

        init {
            thread(isDaemon = true) { while (true) waiting.put(try { socket.accept() } catch (e: Exception) { break }) }
        }

        /** Answers the oldest held question and returns once the app has read the answer and posted it to the main looper. */
        fun answerNext() = waiting.poll(10, TimeUnit.SECONDS)!!.use {
            val input = it.getInputStream()
            val head = StringBuilder()
            while (!head.endsWith("\r\n\r\n")) head.append(input.read().toChar())
            val length = Regex("Content-Length: (\\d+)", RegexOption.IGNORE_CASE).find(head)!!.groupValues[1].toInt()
            val turns = JSONArray(String(input.readNBytes(length)))
            val reply = JSONObject().put("text", "You asked: " + turns.getJSONObject(turns.length() - 1).getString("content")).toString()
            it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: ${reply.length}\r\nConnection: close\r\n\r\n$reply".toByteArray())
            while (input.read() >= 0) continue
            Thread.sleep(100)
        }

        override fun close() = socket.close()
    }

    /** A second question typed before the first is answered: each answer takes the place of its own question's placeholder. */
    @Test
    fun lateAnswersGoToTheirOwnQuestions() = SlowChatServer().use { server ->
        pointChatAt(server.port)
        val home = HomeDriver.startHome()
        typeAll(home, "hi")
        typeAll(home, "how are you")
        val chat = chatOf(home)
        repeat(2) { server.answerNext(); HomeDriver.idle(100) }
        assertEquals(listOf("hi", "You asked: hi", "how are you", "You asked: how are you"), chat.data.map { it.content })
    }

    /** "clear" typed while a question is still unanswered: the late answer finds no placeholder and is dropped. */
    @Test
    fun anAnswerAfterClearIsDropped() = SlowChatServer().use { server ->
        pointChatAt(server.port)
        val home = HomeDriver.startHome()
        typeAll(home, "hi")
        typeAll(home, "clear")
        val chat = chatOf(home)
        server.answerNext()
        HomeDriver.idle(100)
        assertEquals(emptyList<String>(), chat.data.map { it.content })
    }
}

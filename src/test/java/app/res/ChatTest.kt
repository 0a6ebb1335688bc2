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
import com.ss.berris.feed.NotificationService
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import indi.shinado.piping.pipes.impl.instant.InstantRunFactory
import indi.shinado.piping.pipes.impl.instant.JarvisPipe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Chat (JarvisPipe, 88) as an instant run and the chat widget, answered by the local stand-in of the chat service (stubs/chat). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun pointChatAt(server: LocalChatServer) {
        app.getSharedPreferences(app.packageName + ".configs", 0).edit()
            .putString("chat_endpoint", "http://127.0.0.1:${server.port}").commit()
        InstantRunFactory.getInstantRun().forEach { it.deselect() }
        InstantEntity("pipe://id=88/exe=", "Jarvis", "chat", "Ask Jarvis: '\$s'").select(-1)
    }

    /** On a phone's screen, after the next start's theme choice has filled the console slot the chat window covers. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aTypedQuestionIsAnsweredInTheChatOverlay() = LocalChatServer().use { server ->
        pointChatAt(server)
        val (home) = HomeDriver.startHomeWithThemeChoice(1)
        val shown = typeAll(home, "how are you")
        val chat = ((home.getPipeManager() as PipeManager).getBasePipeById(88) as JarvisPipe).adapter
        HomeDriver.idleUntil { chat.data.last().from == 1 }
        assertEquals(listOf("Jarvis", "exit"), listOf("Jarvis", "exit").filter { it in shown })
        assertEquals(listOf("how are you", "You asked: how are you (turn 1)"), chat.data.map { it.content })
        val rows = HomeDriver.views(chat.recyclerView).filterIsInstance<TextView>().filter { it.isShown && it.height > 0 }
        assertTrue(rows.any { it.text == "You asked: how are you (turn 1)" })
    }

    /** The chat widget (slot widget 30) asks the same server, for a question typed to the Jarvis instant run. */
    @Test
    fun theChatWidgetAsksTheSameServer() = LocalChatServer().use { server ->
        pointChatAt(server)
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
}

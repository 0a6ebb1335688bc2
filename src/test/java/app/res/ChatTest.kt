package app.res

import chat.LocalChatServer
import com.ss.berris.HomeDriver
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import indi.shinado.piping.pipes.impl.instant.InstantRunFactory
import indi.shinado.piping.pipes.impl.instant.JarvisPipe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Chat (JarvisPipe, 88) as an instant run, answered by the local stand-in of the chat service (stubs/chat). */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    @Test
    fun aTypedQuestionIsAnsweredInTheChatOverlay() = LocalChatServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName + ".configs", 0).edit()
            .putString("chat_endpoint", "http://127.0.0.1:${server.port}").commit()
        InstantRunFactory.getInstantRun().forEach { it.deselect() }
        InstantEntity("pipe://id=88/exe=", "Jarvis", "chat", "Ask Jarvis: '\$s'").select(-1)
        val home = HomeDriver.startHome()
        val shown = typeAll(home, "how are you")
        val chat = ((home.getPipeManager() as PipeManager).getBasePipeById(88) as JarvisPipe).adapter
        HomeDriver.idleUntil { chat.data.last().from == 1 }
        assertEquals(listOf("Jarvis", "exit"), listOf("Jarvis", "exit").filter { it in shown })
        assertEquals(listOf("how are you", "You asked: how are you (turn 1)"), chat.data.map { it.content })
    }
}

package indi.shinado.piping.console

import android.view.View
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.FileCache
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.pipes.entity.Pipe
import app.res.MessageDisplayListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The echo line's template rule. Through Home the echo goes to a console display widget in a slot,
 * which under this host is never entered (HomeInputTest), so the rule is checked on the launcher layers.
 */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    /** The launcher layers with nothing above them; echo lines are kept. */
    class TestLauncher : BaseKeyboardLauncher() {
        val echoes = ArrayList<String?>()
        override fun displayAutoInputEffect(text: String?) { echoes.add(text) }
        override fun setContentView() {}
        override fun onIOHelperNull() {}
        override fun getInitString(): String? = null
        override fun input(s: String?) {}
        override fun input(s: String?, callback: OnMessageDisplayedCallback?) {}
        override fun start(command: String?) {}
        override fun onAppsLoaded() {}
        override fun displayLoadingOverlay(message: String?): Overlay? = null
        override fun displayWarningOverlay(message: String?, actionCode: Int): Overlay? = null
        override fun displayFileInWindowOverlay(filePath: String?): Overlay? = null
        override fun displayStringInWindowOverlay(text: String?, listener: MessageDisplayListener?): Overlay? = null
        override fun displayOverlay(view: View?, tag: String?, callback: AdvanceConsole.ViewEventCallback?): Overlay? = null
        override fun displayOverlay(view: View?, tag: String?, width: Int, height: Int, callback: AdvanceConsole.ViewEventCallback?): Overlay? = null
        override fun displayFile(filePath: String?, encoding: String?, callback: AdvanceConsole.WindowEventCallback?) {}
        override fun displayFile(fileCache: FileCache?) {}
        override fun displayFiles(caches: MutableList<FileCache>?, count: Int) {}
        override fun search(keyword: String?, forward: Boolean, wholeWords: Boolean, callback: AdvanceConsole.SearchResultCallback?) {}
        override fun slideUp() {}
    }

    private val launcher = Robolectric.buildActivity(TestLauncher::class.java).create().get()

    /** onInitComplete reads the echo templates from the settings, with the whole engine; here they are set alone. */
    private fun setField(name: String, value: String) {
        BaseTerminal2Launcher::class.java.getDeclaredField(name).apply { isAccessible = true }.set(launcher, value)
    }

    private fun echo(template: String, name: String, executable: String): String? {
        setField("executingString", template)
        val pipe = Pipe(3, name, executable).apply { setHasResult(true) }
        launcher.onEnter(pipe, name)
        return launcher.echoes.last()
    }

    @Test
    fun theEchoLineFillsInTheTemplate() {
        setField("consoleOutput", "> ")
        assertEquals("> notes: a,b a", echo("\$n: \$s \$p", "notes", "a,b"))
        assertEquals("> b of notes", echo("\$c of \$n", "notes", "a,b"))
        assertEquals("> a of notes", echo("\$c of \$n", "notes", "a"))
    }
}

package indi.shinado.piping.console

import android.Manifest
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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

    @Test
    fun permissionRequestsGoOutOneAtATimeAndEachIsAnswered() {
        val answers = ArrayList<String>()
        launcher.requestPermission(arrayOf(Manifest.permission.CAMERA)) { granted, asked -> answers.add("camera $granted $asked") }
        launcher.requestPermission(arrayOf(Manifest.permission.READ_CONTACTS)) { granted, asked -> answers.add("contacts $granted $asked") }
        launcher.requestPermission(arrayOf(Manifest.permission.CAMERA)) { granted, asked -> answers.add("camera again $granted $asked") }

        val first = shadowOf(launcher).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), first.requestedPermissions.toList())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        launcher.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, intArrayOf(0))

        val second = shadowOf(launcher).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_CONTACTS), second.requestedPermissions.toList())
        launcher.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, intArrayOf(-1))

        assertEquals(listOf("camera true true", "contacts false true", "camera again true false"), answers)
    }
}

package app.res

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.widget.drawFrames
import com.ss.berris.HomeDriver
import hacker.world.jarvis.ai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The exec commands typed on Home: load, warn, txt, exec, and add with its web shortcut. */
@RunWith(RobolectricTestRunner::class)
class ExecCommandsTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun execCommandsShowTheirOverlaysAndAddKeepsAShortcut() {
        val home = HomeDriver.startHome()
        val load = typeAll(home, "load hi -d 500", millis = 400)
        assertTrue(load.toString(), load.containsAll(listOf("loading...", " hi ")))
        val warn = typeAll(home, "warn boom -c #00ff00 -d 9000", millis = 1_000)
        val warning = HomeDriver.views(home.window.decorView).filterIsInstance<TextView>().last { it.id == R.id.text }
        drawFrames(home)
        val frame = warning.parent as View
        assertTrue("WARNING" in warn)
        // The warning stays 9 s, as Robolectric draws frames slower than a phone: its frame grows over the scrolling code and its text shows inside it.
        assertTrue("${frame.width}x${frame.height}", warning.isShown && frame.height > 0 && warning.bottom <= frame.height)
        assertEquals(" boom " to Color.GREEN, warning.text.toString() to warning.currentTextColor)
        val txt = typeAll(home, "txt hello world")
        assertTrue(txt.toString(), "hello world" in txt)
        val exec = typeAll(home, "exec pipe://id=3/exe=hi")
        assertTrue(exec.toString(), exec.containsAll(listOf("running code [pipe://id=3/exe=hi]", "code [pipe://id=3/exe=hi] succeed")))
        assertTrue("site added. " in typeAll(home, "add https://x.org site"))
        assertTrue("site already exists. " in typeAll(home, "add https://x.org site"))
        assertTrue("https://x.org" in typeAll(home, "site"))
    }
}

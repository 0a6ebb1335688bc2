/*
 * Saves widgets for Home's slots, and in one test the init text, through InternalConfigs, then
 * starts Home. After drawing frames, each test looks through the text views under the widget
 * layout or the console container for the expected output. The settings are always written before
 * startHome, and drawFrames runs before any view is read.
 */
package app.codescroll

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.res.ViewIds
import app.widget.WidgetItem
import app.widget.drawFrames
import com.ss.berris.HomeDriver
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Text widgets in Home's slots (their fonts come from the assets). */
@RunWith(RobolectricTestRunner::class)
class ConsoleSlotWidgetsTest {

    /**
     * The text of each TextView that HomeDriver.views finds under v, whether shown or not.
     */
    private fun texts(v: View) = HomeDriver.views(v).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun marvelTypesItsLinesAndNeofetchShowsTheDevice() {
        val configs = InternalConfigs(RuntimeEnvironment.getApplication())
        // Slot 0 gets widget 12 with a 100 by 100 top-right corner, and slot 2 gets widget 11. The
        // test expects a shown line containing "struct" in the widget layout and the device model
        // in the console.
        configs.setWidget(0, WidgetItem(12, "", true, JSONObject("""{"top_right": {"id": 0, "configs": {"width": 100, "height": 100}}}""")))
        configs.setWidget(2, WidgetItem(11, "", true, null))
        val home = HomeDriver.startHome()
        drawFrames(home)
        val marvel = HomeDriver.views(home.findViewById<ViewGroup>(ViewIds.widgetLayout)).filterIsInstance<TextView>()
        assertTrue(marvel.any { it.isShown && it.text.contains("struct") })
        assertTrue(texts(home.findViewById<ViewGroup>(ViewIds.console_container)).any { it.contains(Build.MODEL) })
    }

    /** The init text (the settings page's row, a theme's initText) is the console slot's first output, its fields filled in. */
    @Test
    fun theConsoleShowsTheInitText() {
        val configs = InternalConfigs(RuntimeEnvironment.getApplication())
        // The double slash becomes a line break, and $u is expected to come out as root, so the
        // console's output should begin with "Booting\nWelcome, root".
        configs.setInitText("Booting//Welcome, \$u")
        configs.setWidget(2, WidgetItem(20, "", true, null))
        val home = HomeDriver.startHome()
        drawFrames(home)
        assertTrue(texts(home.findViewById<ViewGroup>(ViewIds.console_container)).any { it.startsWith("Booting\nWelcome, root") })
    }
}

/*
 * Types a word on Home's own keyboard, finds the shown "Find out more" text among the instant-run
 * results and taps its clickable row. It then checks that the latest dialog lists the Google, Play
 * and Amazon entries.
 */
package app.instantsearch

import android.view.View
import android.widget.TextView
import com.ss.berris.HomeDriver
import hacker.world.jarvis.ai.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InstantRunConfigDialogTest {

    /** Typing a word shows the instant runs and "Find out more"; tapping it opens their config with the built-in entries. */
    @Test
    fun findOutMoreUnderATypedWordOpensTheInstantRunConfig() {
        val home = HomeDriver.startHome()
        val keys = HomeDriver.views(home.findViewById(R.id.keyboard_view)).filterIsInstance<TextView>()
        // Each letter is typed by clicking the first key whose label is exactly that letter.
        for (c in "hello") keys.first { it.text.toString() == c.toString() }.performClick()
        HomeDriver.idle(1000)
        var row: View = HomeDriver.views(home.window.decorView).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == "Find out more" }
        // The label itself may not take clicks, so the loop climbs through parents to the first
        // view with a click listener. The cast throws if it reaches the root first.
        while (!row.hasOnClickListeners()) row = row.parent as View
        row.performClick()
        HomeDriver.idle(1000)

        // Reads only the most recent dialog, so nothing else may open after the tap.
        val texts = HomeDriver.views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.containsAll(listOf("Google", "Play", "Amazon")))
    }
}

/*
 * Checks that the id ViewIds pins for initTextView equals the generated R id, and that inflating
 * layout_home finds a TextView under that id.
 */
package hacker.world.jarvis.ai

import android.view.LayoutInflater
import android.widget.TextView
import app.resources.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {

    @Test
    fun homeLayoutFromTheApkFindsItsViewByThePinnedId() {
        assertEquals(ViewIds.initTextView, R.id.initTextView)
        val home = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.layout_home, null)
        assertTrue(home.findViewById<TextView>(ViewIds.initTextView) is TextView)
    }
}

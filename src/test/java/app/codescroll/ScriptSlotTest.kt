package app.codescroll

import app.widget.WidgetItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScriptSlotTest {

    /** Corner widgets save their scripts under "w_<status>_<corner>", so status must be the slot. */
    @Test
    fun sameWidgetInTwoSlotsKeepsSeparateScripts() {
        val item = WidgetItem(41, "", true, JSONObject())
        assertEquals(1, ConsoleBaseWidget(1, item).status)
        assertEquals(3, ConsoleBaseWidget(3, item).status)
    }
}

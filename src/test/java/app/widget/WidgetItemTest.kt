/*
 * Checks that WidgetItem's JSON form reads back through fromJsonString and fromJson, including the
 * defaults for absent fields.
 */
package app.widget

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetItemTest {

    @Test
    fun slotJsonReadsBackAsTheSameItem() {
        val item = WidgetItem(40, "drawable://preview", true, JSONObject().put("background", "a.png"))
        val back = WidgetItem.fromJsonString(item.toString())!!
        assertEquals(40, back.widgetId)
        assertEquals("drawable://preview", back.getKey())
        assertEquals(true, back.isEnabled())
        assertEquals("a.png", back.configs!!.getString("background"))
    }

    @Test
    fun itemWithoutConfigsWritesNoneAndDefaultsTheRest() {
        // With configs null, no configs key is written at all.
        val json = JSONObject(WidgetItem(7, "", false, null).toString())
        assertFalse(json.has("configs"))
        // With only an id given, the key defaults to "", enabled to false and configs to null.
        val back = WidgetItem.fromJson(JSONObject().put("id", 7))!!
        assertEquals("", back.getKey())
        assertFalse(back.isEnabled())
        assertNull(back.configs)
        // JSON without an id gives no item.
        assertNull(WidgetItem.fromJson(JSONObject().put("preview", "x")))
    }
}

/*
 * Holds a meta widget's slot id, preview key and optional configs JSON, and converts that data to
 * and from JSON. It reports itself as the meta widget type, and isEnabled always returns false.
 */
package app.meta

import app.widget.WidgetType
import org.json.JSONObject

class MetaWidgetData(val id: Int, private val preview: String, val configs: JSONObject?) : WidgetType {

    override fun getSlot(): Int = id

    override fun getKey(): String = preview

    val widgetId: Int
        get() = id

    /**
     * "id" is required, and getInt throws if it is absent. A missing "preview" becomes an empty
     * string and missing "configs" becomes null.
     */
    constructor(json: JSONObject) : this(json.getInt("id"), if (json.has("preview")) json.getString("preview") else "", if (json.has("configs")) json.getJSONObject("configs") else null) {}

    fun toJSONObject2(): JSONObject {
        // org.json's put with a null value removes the key, so null configs are left out and read
        // back as null.
        return JSONObject().put("id", id).put("preview", preview).put("configs", configs)
    }

    override fun getType(): Int {
        return WidgetType.metaType()
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun toString(): String {
        return toJSONObject2().toString()
    }
}

/*
 * Holds one widget entry from JSON and exposes its id as both slot and widgetId, preview as the
 * key and isFree as the enabled flag; toString writes back the same keys fromJson reads.
 */
package app.widget

import org.json.JSONObject

class WidgetItem(
    val id: Int,
    private val preview: String,
    private val isFree: Boolean,
    var configs: JSONObject?
) : WidgetType {

    override fun isEnabled(): Boolean {
        return isFree
    }

    override fun getSlot(): Int {
        return id
    }

    override fun getKey(): String {
        return preview
    }

    val widgetId: Int
        get() = id

    companion object JsonFactory {
        fun fromJsonString(string: String) : WidgetItem? {
            // Malformed text throws JSONException here, outside fromJson's catch.
            val json = JSONObject(string)
            return fromJson(json)
        }

        /**
         * Only id is required: a missing preview, isFree or configs becomes "", false or null,
         * while a missing id or a wrong-typed value returns null.
         */
        fun fromJson(json: JSONObject) : WidgetItem? {
            try {
                val id = json.getInt("id")
                val preview = if (json.has("preview")) json.getString("preview") else ""
                val isFree = if (json.has("isFree")) json.getBoolean("isFree") else false
                val configs = if (json.has("configs")) json.getJSONObject("configs") else null
                return WidgetItem(id, preview, isFree, configs)
            } catch (e: Exception){}

            return null
        }
    }

    override fun getType(): Int {
        return WidgetType.WIDGET
    }

    override fun toString(): String {
        val json = JSONObject()
        json.put("id", id)
        json.put("preview", getKey())
        json.put("isFree", isFree)
        // configs is left out when null, which fromJson reads back as null.
        configs?.let {
            json.put("configs", it)
        }
        return json.toString()
    }
}

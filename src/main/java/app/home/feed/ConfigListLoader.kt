/*
 * Turns a remote-config string holding a JSON array into a list of WidgetItem objects, one per
 * array element, in array order.
 */
package app.home.feed

import config.RemoteConfig
import app.widget.WidgetItem
import org.json.JSONArray
import org.json.JSONObject

object ConfigListLoader {

    fun loadConfigs(key: String): List<WidgetItem> {

        // A string that is not a JSON array makes the JSONArray constructor throw JSONException;
        // an empty array gives an empty list.
        val result = RemoteConfig().getString(key)
        val array = JSONArray(result)

        val length = array.length()

        val list = ArrayList<WidgetItem>()

        for (i in 0 until length) {
            val config: JSONObject = array.getJSONObject(i)
            // getInt throws when an element has no id, which aborts the whole load rather than
            // skipping that element.
            val id: Int = config.getInt("id")
            // Optional fields fall back to defaults, so {"id":3} becomes WidgetItem(3, "", false,
            // null).
            val preview: String =
                if (config.has("preview")) config.getString("preview") else ""
            val isFree: Boolean =
                if (config.has("isFree")) config.getBoolean("isFree") else false

            val configs =
                if (config.has("configs")) config.getJSONObject("configs") else null

            list.add(WidgetItem(id, preview, isFree, configs))
        }

        return list
    }

}

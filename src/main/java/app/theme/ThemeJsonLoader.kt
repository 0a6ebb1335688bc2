/*
 * Reads the bundled df_theme.json asset as a JSONObject, returning null when it is missing, empty
 * or not valid JSON.
 */
package app.theme

import android.content.Context
import assets.AssetsHelper
import org.json.JSONObject

class ThemeJsonLoader {

    companion object {
        fun readThemeJson(context: Context): JSONObject? {
            val json = AssetsHelper.readAsset(context, "df_theme.json")
            if (json == null || json.isEmpty()) {
                return null
            }

            try {
                return JSONObject(json)
            } catch (e: Exception) {
                // A parse failure is only printed, then null is returned.
                e.printStackTrace()
            }

            return null
        }
    }
}

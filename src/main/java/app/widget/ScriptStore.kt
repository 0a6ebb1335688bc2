/*
 * Stores and reads text scripts by key in a private SharedPreferences file. A missing key reads as
 * an empty string, and apply() saves writes asynchronously.
 */
package app.widget

import android.content.Context

class ScriptStore(context: Context) {

    private val prefs = context.getSharedPreferences("launch_app_df", Context.MODE_PRIVATE)

    fun getScript(key: String): String =
            prefs.getString(key, "") ?: ""


    fun putScript(key: String, script: String) =
            prefs.edit().putString(key, script).apply()

}

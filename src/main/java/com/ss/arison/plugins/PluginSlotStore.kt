/*
 * Stores one slot number per plugin id in private SharedPreferences under the key "slot" plus the
 * id. Ids that were never set read as -1, and writes are applied asynchronously.
 */
package com.ss.arison.plugins

import android.content.Context

class PluginSlotStore(context: Context) {
    private val preferences =
        context.getSharedPreferences("plugin_settigns", Context.MODE_PRIVATE)

    fun getSlot(pluginId: Int): Int {
        return preferences.getInt("slot${pluginId}", -1)
    }

    fun setSlot(pluginId: Int, slot: Int) {
        preferences.edit()
            .putInt("slot${pluginId}", slot)
            .apply()
    }
}

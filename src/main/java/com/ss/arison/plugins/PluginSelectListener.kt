/*
 * Callback through which PluginBase.selectPlugin reports the chosen item together with its slot
 * id.
 */
package com.ss.arison.plugins

interface PluginSelectListener {
    fun onSelected(pluginId: Int, item: PluginItem)
}

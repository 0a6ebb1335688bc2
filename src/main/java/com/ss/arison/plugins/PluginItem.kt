/*
 * Describes one plugin catalogue entry as a WidgetType: the id serves as both slot and plugin id,
 * the preview URL serves as the key, and only the third constructor attaches JSON configs.
 */
package com.ss.arison.plugins

import app.widget.WidgetType

import org.json.JSONObject

class PluginItem(
    val id: Int,
    private val previewUrl: String,
    private val previewDisabled: Boolean
) : WidgetType {

    constructor(id: Int, preview: Int, disabledPreview: Boolean) :
            this(id, "drawable://${preview}", disabledPreview)

    constructor(id: Int, previewUrl: String, configs: JSONObject?) :
            this(id, previewUrl, false) {
        this.configs = configs
    }

    var configs: JSONObject? = null
        private set

    val pluginId: Int get() = id

    override fun getSlot(): Int = id

    override fun isEnabled(): Boolean = previewDisabled

    override fun getKey(): String = previewUrl

    override fun getType(): Int = WidgetType.pluginType()

    fun describe() = "plugin $id ($previewUrl)"

    fun getPreviewUrlString() = previewUrl
}

/*
 * Event that PluginBase.unlock posts on EventBus, carrying the unlocked slot's pluginId.
 */
package com.ss.arison.plugins

class PluginUnlockedEvent(private val pluginId: Int)

/*
 * Wraps a single Int that cannot be changed and hands it back unchanged from getValue.
 */
package com.ss.arison.plugins

class PluginIdHolder(private val value: Int) {
    fun getValue(): Int {
        return value
    }
}

/*
 * Declares PluginMarker, an empty class with no members or state.
 */
package com.ss.arison.plugins

class PluginMarker

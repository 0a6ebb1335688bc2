package com.ss.arison.plugins

/**
 * Declares an empty class with no members, properties or constructor parameters.
 */
class PluginPlaceholder

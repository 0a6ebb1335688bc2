package com.ss.aris.open.util

import android.util.Log

/**
 * Debug log of the console engine, with its own flag; silent until shouldLog is set.
 */
object Logger {
    @JvmField
    var shouldLog = false

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (shouldLog) Log.d(tag, msg.toString())
    }
}

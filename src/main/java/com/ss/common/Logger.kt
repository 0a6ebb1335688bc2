package com.ss.common

import android.util.Log

/**
 * Debug log of the app; silent until shouldLog is set.
 */
object Logger {
    @JvmField
    var shouldLog = false

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (shouldLog) Log.d(tag, msg.toString())
    }
}

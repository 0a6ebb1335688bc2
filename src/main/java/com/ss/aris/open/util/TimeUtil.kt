package com.ss.aris.open.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The current time as the console echoes it.
 */
object TimeUtil {

    /** e.g. 14:05:09 */
    @JvmStatic
    fun getTimeWithSecond(): String = SimpleDateFormat("HH:mm:ss", Locale.US).format(Date())

    /** e.g. 2024-03-01 14:05 */
    @JvmStatic
    fun getDateTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date())
}

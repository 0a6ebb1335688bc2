/*
 * Sends billing debug messages to the shared logger under one fixed tag.
 */
package app.billing

import com.ss.common.Logger

object BillingLogger {
    fun log(l: String) {
        Logger.d("BillingLogger", l)
    }
}

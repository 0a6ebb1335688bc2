package app.codescroll

import app.meta.MetaWidgetData

/**
 * Receives widget data keyed by payloadId, the slot key.
 */
interface StatusCallback {
    fun onPayloadReceived(payloadId: String, metaWidgetData: MetaWidgetData)

    val status: Int

    fun removeEntry(payloadId: String)
}

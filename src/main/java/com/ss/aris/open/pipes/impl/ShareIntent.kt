package com.ss.aris.open.pipes.impl

import android.content.Intent

/**
 * A share (ACTION_SEND or ACTION_SEND_MULTIPLE) intent written as an intent URI, e.g.
 * "intent:#Intent;action=android.intent.action.SEND;type=text/plain;S.android.intent.extra.TEXT=hi;end".
 */
class ShareIntent private constructor(private val intent: Intent) {

    /** A fresh copy each time, so callers may change it. */
    fun toIntent(): Intent = Intent(intent)

    companion object {
        /** Null unless the text is an intent URI whose action is a share. */
        fun from(text: String?): ShareIntent? {
            if (text == null || !text.startsWith("intent:")) return null
            val intent = try {
                Intent.parseUri(text, Intent.URI_INTENT_SCHEME)
            } catch (e: Exception) {
                return null
            }
            val share = intent.action == Intent.ACTION_SEND || intent.action == Intent.ACTION_SEND_MULTIPLE
            return if (share) ShareIntent(intent) else null
        }
    }
}

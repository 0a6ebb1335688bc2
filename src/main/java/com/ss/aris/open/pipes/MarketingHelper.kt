package com.ss.aris.open.pipes

import crypto.Crypto
import com.ss.aris.open.util.Logger

object MarketingHelper {

    /**
     * Every space becomes '+' before decryption, so "ab c" reaches Crypto.decrypt as "ab+c". The
     * raw input, the rewritten text and the result are each logged.
     */
    fun decrypt(encryption: String): String {
        log("before: $encryption")
        val string = encryption.replace(" ", "+")
        log("decode : $string")
        val decrypted = Crypto.decrypt(string)
        log("decrypt: $decrypted")
        return decrypted
    }

    private fun log(s: String) {
        Logger.d("MarketingHelper", s)
    }
}

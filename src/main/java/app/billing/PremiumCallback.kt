package app.billing

/**
 * Told by PremiumManager once the premium state is worked out: onResult when it changed (to the
 * given value), onUnchanged when it stayed as stored.
 */
interface PremiumCallback {
    fun onResult(premium: Boolean)
    fun onUnchanged()
}

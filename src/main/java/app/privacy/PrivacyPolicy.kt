/*
 * Exposes one constant privacy-policy address through a getter.
 */
package app.privacy

object PrivacyPolicy {
    private const val PRIVACY_URL = "https://app.example/privacy/"

    fun getPrivacyUrl(): String {
        return PRIVACY_URL
    }
}

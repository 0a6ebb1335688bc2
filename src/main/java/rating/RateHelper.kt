package rating

import android.app.Activity
import app.about.AboutPage

/**
 * Asks for a review. Here no in-app review service exists, so the app's store page opens; then
 * gets whether it could be opened.
 */
object RateHelper {
    fun requestReview(activity: Activity, then: (rated: Boolean) -> Unit) {
        val opened = try {
            AboutPage.openPage(activity)
            true
        } catch (e: Exception) {
            false
        }
        then(opened)
    }
}

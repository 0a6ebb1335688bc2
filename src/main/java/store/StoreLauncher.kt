/*
 * Builds the store url for the given package with AboutPage and hands it to WebsiteUtil to open.
 */
package store

import android.content.Context
import app.about.AboutPage
import indi.shinado.piping.utils.WebsiteUtil

/** Opens an app's store page. */
object StoreLauncher {
    fun open(context: Context, packageName: String) {
        WebsiteUtil.start(context, AboutPage.buildStoreUrl(context, packageName))
    }
}

/*
 * Picks an update link from remote config and shows a dialog whose button opens it, logging show
 * and click events under the caller's label.
 */
package widgets.select

import ads.logging.AnalyticsManager
import android.app.Dialog
import android.content.Context
import android.view.View
import com.ss.common.Logger
import config.RemoteConfig
import hacker.world.jarvis.ai.R
import indi.shinado.piping.utils.WebsiteUtil
import util.RandomInRange

class UpdateHelper(private val context: Context) {

    fun getUpdateUrl(): String {
        val configString = RemoteConfig().getString(RemoteConfig.updateUrlsKey())
        val contains = configString.contains(";")
        // Semicolons separate several links, and one is picked at random on each call; for
        // example, "a;b" gives two candidates. Without a semicolon, the whole value is the link.
        return if (contains) {
            val configs = configString.split(";")
            val index = RandomInRange.nextInRange(configs.size, 0)
            val url = configs[index]
            Logger.d("UpdateHelper", "$configString\n, $index, $url")
            url
        } else {
            Logger.d("UpdateHelper", configString)
            configString
        }
    }

    fun showUpdateDialog(from: String) {
        val url = getUpdateUrl()
        AnalyticsManager.sendEventWithLabel(context, from, "show")
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_free_unlock_fail_n_update)
        // Exceptions from showing the dialog or wiring its button are swallowed, so the caller
        // never sees them.
        try{
            dialog.show()
            dialog.findViewById<View>(R.id.btn_update).setOnClickListener {
                AnalyticsManager.sendEventWithLabel(context, from, "click")
                WebsiteUtil.start(context, url)
                dialog.dismiss()
            }
        }catch (e:Exception){}
    }
}

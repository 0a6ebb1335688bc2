package app.about

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import app.billing.BillingManager
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.utils.WebsiteUtil
import info.AppInfo
import settings.ConfigItem

/**
 * The app's own page: its store listing, the "about" rows of the settings and the style of the
 * dialogs that lead there. The home screen keeps one with its billing.
 */
class AboutPage(val activity: Activity, val billing: BillingManager) {

    companion object {

        /** At start: keeps the first launch as the install time (purchase times are told from it). */
        fun initialize(app: Application) {
            ConfigStore(app).load()
        }

        fun buildStoreUrl(context: Context, packageName: String): String =
            "https://play.google.com/store/apps/details?id=$packageName"

        fun openPage(activity: Activity) {
            WebsiteUtil.start(activity, buildStoreUrl(activity, activity.packageName))
        }

        /** Lets a dialog take the screen's width. */
        fun applyStyle(dialog: Dialog) {
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        /** The settings' "about" section: the version, which opens the store page, and the copyright. */
        fun getItems(context: Context): List<ConfigItem> = listOf(
            ConfigItem(R.string.about),
            ConfigItem(ConfigItem.textType, R.string.about_version, R.string.about_rate, AppInfo.versionName(), { _, _ ->
                WebsiteUtil.start(context, buildStoreUrl(context, context.packageName))
            }),
            ConfigItem.createDefault()
        )
    }
}

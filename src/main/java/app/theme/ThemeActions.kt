/*
 * Stateless theme operations: resetting configs for the zero-configs theme, gating a theme on the
 * app version, and applying a theme with analytics. Each function works only from the Context and
 * Theme2 it is given.
 */
package app.theme

import ads.logging.AnalyticsManager
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.about.AboutPage
import com.ss.berris.themes.Theme2
import com.ss.common.Logger
import info.AppInfo
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.utils.WebsiteUtil
import org.greenrobot.eventbus.EventBus
import settings.ThemeApplier

object ThemeActions {

    /**
     * A theme whose configs parse to 0 is applied by resetting the configs.
     * Returns true if that happened.
     */
    fun resetConfigs(context: Context, theme: Theme2): Boolean {
        // Any exception, such as configs that are not a number, is swallowed and gives false.
        try {
            if (theme.configs.toInt() == 0) {
                val configs = InternalConfigs(context, context.packageName)
                // The app's own package is saved as the theme package and configs are reset before
                // ConfigResetEvent is posted, so subscribers react after the reset.
                ConfigStore(context).saveThemePackage(context.packageName)
                configs.reset()

                EventBus.getDefault().post(ConfigResetEvent())

                return true
            }
        } catch (e: Exception) {
        }
        return false
    }

    fun checkMinVersion(
        context: Context,
        theme: Theme2
    ): Boolean {
        // Example: versionCode 120 with minVersion 130 gives false and shows the dialog; equal
        // values pass.
        val hasMin = AppInfo.versionCode() >= theme.minVersion
        if (!hasMin) {
            AlertDialog.Builder(context)
                .setTitle(R.string.title_min_version_requited)
                .setMessage(R.string.content_min_version_requited)
                .setPositiveButton(R.string.update) { dialog: DialogInterface, _: Int ->
                    val uri = context.packageName
                    // The store link is built from this app's own package name.
                    WebsiteUtil.start(context, AboutPage.buildStoreUrl(context, uri))
                    dialog.dismiss()
                }
                .show()
        }
        // Returns at once, without waiting for the user's choice in the dialog.
        return hasMin
    }

    fun applyTheme(
        context: Context,
        theme: Theme2,
        method: String
    ) {
        ThemeApplier
            .applyThemeString(
                context,
                theme.configs,
                theme.previewUrl,
                theme.sId,
                method
            )
        Logger.d("ApplyTheme", "applied: ${theme.id}")
        // The analytics label is the theme's sId, the same id passed to applyThemeString.
        AnalyticsManager.sendEventWithLabel(
            context,
            "apply",
            theme.sId.toString()
        )
    }
}

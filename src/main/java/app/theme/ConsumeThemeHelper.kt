/*
 * Decides what a theme tap does: a theme whose configs parse to 0 resets the configs, a consuming
 * helper applies the theme directly, and otherwise the user goes through a premium dialog, either
 * after a live preview on the Home screen or straight away. Dialog results come back as AdEvent or
 * IConfigBridge.Status values, which choose between applying the theme, offering an ad unlock or
 * restoring the saved original. The caller's callback receives true only when a theme is applied
 * or configs are reset, false before a preview starts, and nothing on other outcomes.
 */
package app.theme

import app.premium.AdBlockingHost
import android.app.Activity
import app.billing.BillingManager
import app.billing.PremiumDialog
import app.billing.PremiumDialog2
import app.reward.EarnPointsDialog
import app.reward.EventLogger
import com.ss.berris.home.Home
import com.ss.berris.themes.Theme2
import com.ss.common.Logger
import info.AppInfo
import config.ConfigStore
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import config.RemoteConfig
import settings.ThemeApplier
import settings.ThemeUploadHelper
import widgets.select.UpdateHelper

/**
 * When consuming is true, a click applies the theme at once with method "purchase" and shows no
 * dialogs.
 */
class ConsumeThemeHelper(val activity: Activity, private val consuming: Boolean) {
    val configs = InternalConfigs(activity)
    val settings = RemoteConfig()

    val displayActivity: Activity = activity

    /**
     * Always reports true, because ThemeActions.applyTheme returns nothing to check.
     */
    private fun applyThemeNow(theme2: Theme2, method: String, callback: (Boolean) -> Unit) {
        ThemeActions.applyTheme(displayActivity, theme2, method)
        callback(true)
    }

    /**
     * The default orElse runs when the dialog ends without an unlock. It offers the ad unlock only
     * to users who are not ad-free when force is false; otherwise nothing happens and callback is
     * not called.
     */
    private fun loadThemeForApply(
        theme2: Theme2,
        from: String,
        force: Boolean,
        callback: (Boolean) -> Unit,
        orElse: () -> Unit = {
            if (!AppInfo.isAdFree() && !force) {
                unlockWithAd(theme2, from, callback)
            }
        }
    ) {

        val mode = settings.getInt(RemoteConfig.keys.purchaseModeKey())
        // PURCHASED_SINGLE, PURCHASED_VIP and EARN_POINTS all unlock the theme and apply it as
        // "purchase"; any other event goes to orElse.
        val callback2: (AdBlockingHost.AdEvent) -> Unit = {
            val isPurchased =
                it == AdBlockingHost.AdEvent.PURCHASED_SINGLE || it == AdBlockingHost.AdEvent.PURCHASED_VIP
            val pointEarned = it == AdBlockingHost.AdEvent.EARN_POINTS
            if (isPurchased || pointEarned) {
                EventLogger.logTh5(displayActivity, from, "apply3")
                applyThemeNow(theme2, "purchase", callback)
            } else {
                orElse()
            }
        }

        // A purchase mode of 3 selects PremiumDialog and every other value selects PremiumDialog2.
        // Both get the same preview and callback.
        if (mode == 3) {
            PremiumDialog.showWithUrl(activity, "applyTheme", theme2.preview, callback2)
        } else {
            PremiumDialog2.showWithUrl(activity, "applyTheme", theme2.preview, callback2)
        }
    }


    private fun log(s: String) {
        Logger.d("ConsumeThemeHelper", s)
    }

    /**
     * Handles the preview dialog's result. A purchase keeps the preview by reapplying it as
     * "purchase". Otherwise an ad is offered: APPLIED or REWARDED applies the theme as "watch",
     * and any other status reapplies configs.currentTheme, the snapshot that previewTheme saved,
     * with an empty URL and id 0.
     */
    private fun handlePurchaseState(theme2: Theme2, it: AdBlockingHost.AdEvent) {


        val isPurchased =
            it == AdBlockingHost.AdEvent.PURCHASED_SINGLE || it == AdBlockingHost.AdEvent.PURCHASED_VIP
        if (isPurchased) {
            ThemeApplier
                .applyThemeString(
                    displayActivity,
                    theme2.configs,
                    theme2.previewUrl,
                    theme2.sId,
                    "purchase"
                )
        } else {
            //shows watch ad screen

            val home = activity as Home
            // The cast above needs activity to be Home. This method is only reached through
            // previewTheme, which onThemeClicked calls only after an `is Home` check.
            home.watchAdToUnlock("previewTheme", "", false) {
                if (it == IConfigBridge.Status.APPLIED || it == IConfigBridge.Status.REWARDED) {
                    ThemeApplier
                        .applyThemeString(
                            displayActivity,
                            theme2.configs,
                            theme2.previewUrl,
                            theme2.sId,
                            "watch"
                        )
                } else {
                    ThemeApplier
                        .applyThemeString(
                            activity,
                            configs.currentTheme,
                            "",
                            0,
                            "original"
                        )
                }
            }
        }
    }

    /**
     * APPLIED applies the theme as "free" and PURCHASED applies it as "purchase". FAILED is
     * logged, and an update dialog is shown when the remote flag is on. Other statuses are
     * ignored, and callback is not called.
     */
    private fun unlockWithAd(theme2: Theme2, from: String, callback: (Boolean) -> Unit) {
        EventLogger.logTh5(displayActivity, from, "watchAd")
        EarnPointsDialog(activity, "themes", theme2.previewUrl)
            .showWithDismissCallback {
                log("ep -> ${it}")
                if (it == IConfigBridge.Status.APPLIED || it == IConfigBridge.Status.PURCHASED) {
                    EventLogger.logTh5(displayActivity, from, "apply2")
                    applyThemeNow(
                        theme2,
                        if (it == IConfigBridge.Status.PURCHASED) "purchase" else "free",
                        callback
                    )
                } else if (it == IConfigBridge.Status.FAILED) {
                    EventLogger.logTh5(displayActivity, from, "failed")
                    if (settings.getBoolean(RemoteConfig.keys.updateCheckKey())) {
                        UpdateHelper(displayActivity).showUpdateDialog("update3")
                    }
                }
            }
    }


    private fun previewTheme(
        billing: BillingManager?,
        theme2: Theme2
    ) {
        // Snapshots the current theme as JSON before the preview overwrites it.
        // handlePurchaseState restores this snapshot when the user neither buys nor watches, so it
        // must be stored before applyThemeString runs.
        val theme = ThemeUploadHelper(activity, false).buildThemeJson(
            ConfigStore(displayActivity).loadCurrentTheme()
        )
        log("original: $theme")
        configs.currentTheme = theme

        ThemeApplier.applyThemeString(
            displayActivity,
            theme2.configs,
            theme2.previewUrl,
            theme2.sId,
            "preview"
        )
        val mode = settings.getInt(RemoteConfig.keys.purchaseModeKey())

        // With a BillingManager the dialog instance is built around it; without one, the static
        // show helpers are used. Every branch sends the result to handlePurchaseState.
        if (billing != null) {
            if (mode == 3) {
                PremiumDialog(activity, billing, "previewTheme")
                    .setDismissCallback {
                        handlePurchaseState(theme2, it)
                    }
                    .show()
            } else {
                PremiumDialog2(activity, billing, "previewTheme")
                    .setDismissCallback {
                        handlePurchaseState(theme2, it)
                    }
                    .show()
            }
        } else {
            if (mode == 3) {
                PremiumDialog.show(activity, "previewTheme") {
                    handlePurchaseState(theme2, it)
                }
            } else {
                PremiumDialog2.show(activity, "previewTheme") {
                    handlePurchaseState(theme2, it)
                }
            }
        }
    }

    fun onThemeClicked(
        billing: BillingManager?,
        theme: Theme2,
        from: String,
        isPreviewTheme: Boolean,
        then: (Boolean) -> Unit
    ) {
        // Adds a per-theme click event carrying the theme id, in debug builds only.
        if (AppInfo.isDebug()) {
            EventLogger.logPro(
                displayActivity,
                from,
                "c_" + theme.id
            )
        }
        EventLogger.logTh5(displayActivity, from, "click")
        ThemeApplier.reportApplied(activity, "click")

        // The zero-configs theme needs no unlock, so the click ends here with success.
        if (ThemeActions.resetConfigs(displayActivity, theme)) {
            EventLogger.logTh5(displayActivity, from, "free")
            then(true)
            return
        }

        if (!consuming) {
            // Preview needs both the remote flag and a Home activity, since handlePurchaseState
            // casts to Home.
            if (settings.getBoolean(RemoteConfig.keys.previewEnabledKey())
                && activity is Home
            ) {
                log("preview theme because activity is home")
                // false is reported before the preview starts; the dialog's outcome never reaches
                // then.
                then(false)
                previewTheme(billing, theme)
            } else {
                log("not previewing theme because activity is ${activity.javaClass.simpleName}")
                EventLogger.logTh5(displayActivity, from, "goPremium1")
                // force is false, so a non-ad-free user who dismisses the premium dialog is
                // offered the ad unlock.
                loadThemeForApply(theme, from, false, then)
            }
        } else {
            log("consume6")
            EventLogger.logTh5(displayActivity, from, "apply0")
            applyThemeNow(theme, "purchase", then)
        }
    }
}

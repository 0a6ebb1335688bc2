package info

import android.annotation.SuppressLint
import android.app.ActivityThread
import android.content.Context
import android.provider.Settings
import java.util.Locale

/**
 * Build and flavour facts of this app: a release build of the free edition without a product
 * flavour. Debug and test switches are off and no paid-edition flag is set, so purchases and
 * ads stay in force. Version name and code come from the installed package.
 */
object AppInfo {

    /** The Application sets it at start; debug logging and test ad units follow it. */
    var debugEnabled = false

    @JvmStatic
    fun isDebug() = debugEnabled

    fun isTest() = false
    fun isTestServer() = isTest()
    fun isAnalyticsEnabled() = !isDebug()
    fun isTestMode() = isTest()
    fun isAdsSimulated() = false
    fun isDemoMode() = false

    /** The privacy-policy consent is asked once before the home screen opens. */
    fun isPolicyRequired() = true

    /** A paid edition would be premium and ad-free from the start; this is the free one. */
    fun isPaid() = false
    fun isPro() = isPaid()
    fun isPremium() = isPaid()
    fun isVip() = isPaid()
    fun isAdFree() = isPaid()
    fun isAdsDisabled() = isAdFree()
    fun isTrial() = false

    fun isSinglePurchaseDisabled() = false
    fun isPrivilegeFiveHidden() = false
    fun isSoundDisabled() = false
    fun isPreviewDisabled() = false
    fun useSettingsPage() = false

    /** Theme ids are tagged on the theme lists in debug builds only. */
    fun showNewThemeTag() = isDebug()

    /** No product flavour, as Gradle's BuildConfig.FLAVOR gives "" for such builds. */
    fun flavor() = ""

    /** The package name, dots as underscores, tags this app in analytics. */
    fun appTag(): String = app().packageName.replace(".", "_")

    /** The app's own id, which suffixes app-specific remote keys. */
    fun id(context: Context): String = context.packageName

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getLang(): String = Locale.getDefault().language

    @Suppress("DEPRECATION")
    fun getCountry(context: Context): String = context.resources.configuration.locale.country

    fun versionName(): String = app().packageManager.getPackageInfo(app().packageName, 0).versionName ?: ""
    fun getVersionName() = versionName()
    fun getVersion() = versionName()
    fun version() = versionName()

    @Suppress("DEPRECATION")
    fun versionCode(): Int = app().packageManager.getPackageInfo(app().packageName, 0).versionCode
    fun getVersionCode() = versionCode()

    /** Ad implementations that ads.AdFactory builds by reflection. */
    fun interstitialAdClass() = "galvinex.com.news.ads.ie.IEInterstitialAd"
    fun rewardedAdClass() = "galvinex.com.news.ads.ie.IERewardedAd"
    fun adsAgentClass() = "app.ads.ApplovinNativeAd"

    /** The running Application, for the members that callers ask without a Context. */
    private fun app(): Context = ActivityThread.currentApplication()
}

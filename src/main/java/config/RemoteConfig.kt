/*
 * Reads app settings from one JSON object that is parsed lazily from an asset on first use and
 * shared by every instance. The plain getters fall back to "", 0 or false. The overloads that take
 * a Context ignore it and return the caller's default when the key is absent. The nested objects
 * and the companion hold only key names, plus one value, that callers pass to these getters.
 */
package config

import android.content.Context
import org.json.JSONObject

/**
 * The app's remote settings, keyed by name. Values come from the defaults that ship in
 * assets/remote_config_defaults.json, read once. A key that is not there reads as "", 0 or false,
 * or as the default the caller passes.
 */
class RemoteConfig {

    /**
     * Any JSON value is turned into text, so a number 5 reads as "5". A missing key gives "", but
     * a key holding JSON null reads as "null".
     */
    fun getString(key: String): String = values.opt(key)?.toString() ?: ""
    /**
     * optInt converts where it can, so "12" reads as 12 and 3.7 as 3. A missing or unconvertible
     * value gives 0.
     */
    fun getInt(key: String): Int = values.optInt(key)
    /**
     * True only for a boolean true or the string "true" in any case; everything else is false.
     */
    fun getBoolean(key: String): Boolean = values.optBoolean(key)
    /**
     * isEnabled, read, fetch and getRewardCount are plain aliases of the getters above.
     */
    fun isEnabled(key: String) = getBoolean(key)
    fun read(key: String) = getString(key)
    fun fetch(key: String) = getString(key)
    fun getRewardCount(key: String) = getInt(key)

    /**
     * Presence is decided by has, so a key present with a JSON null value returns false, not the
     * default.
     */
    fun getBoolean(context: Context?, key: String, default: Boolean) =
        if (values.has(key)) getBoolean(key) else default
    fun isEnabled(context: Context?, key: String, default: Boolean) = getBoolean(context, key, default)
    fun getBooleanOrDefault(context: Context?, key: String, default: Boolean) = getBoolean(context, key, default)
    fun getFlag(context: Context?, key: String, default: Boolean) = getBoolean(context, key, default)
    /**
     * The same presence rule applies to ints: a present but unconvertible value gives 0, not the
     * default.
     */
    fun getInt(context: Context?, key: String, default: Int) = if (values.has(key)) getInt(key) else default

    /** Interstitial and go-premium settings of the home screen, and the premium dialog's switches. */
    object AdConfig {
        fun interstitialEnabledKey() = "interstitial_enabled"
        fun loadTimeoutKey() = "interstitial_load_timeout"
        fun reloadOnAdKey() = "reload_on_ad"
        fun reloadOnNotReadyKey() = "reload_on_not_ready"
        fun campaignAdKey() = "campaign_interstitial"
        fun premiumAfterAdKey() = "premium_after_ad"
        fun goPremiumSkuListKey() = "go_premium_price_prefixes"
        fun goPremiumCheckKey() = "go_premium_after_ads"
        fun adTimesKey() = "go_premium_ad_times"
        fun adShowTimesKey() = "go_premium_ad_show_times"
        fun disableAdKey() = "disable_ad"
        fun exitDialogKey() = "exit_dialog"
        /**
         * promotionKey, loginForVipKey and vipKey return the companion's constants, so the same
         * names are reachable both ways.
         */
        fun promotionKey() = showPromotion
        fun countdownKey() = "show_countdown"
        fun loginForVipKey() = requireLogin
        fun vipKey() = vipOnly
    }

    /** Theme store and theme purchase keys. */
    object Key {
        fun get() = "special_codes"
        fun baseUrl() = "wallpaper_base_url"
        fun storeFeature() = "store_feature"
        fun storeCampaignId() = "campaign_store"
        fun purchaseModeKey() = "theme_purchase_dialog"
        fun updateCheckKey() = "update_on_failed_unlock"
        fun previewEnabledKey() = "preview_theme_before_purchase"
    }

    object Section {
        fun affiliate() = "affiliate_program"
    }

    companion object {
        private const val FILE = "remote_config_defaults.json"

        /** Read once from the application's assets; no Context is passed to the constructor. */
        private val values: JSONObject by lazy {
            // The application Context is obtained by reflection on
            // ActivityThread.currentApplication, so the first read must happen inside a running
            // app process. If reading the asset throws, the lazy value stays unset and the next
            // access tries again.
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            JSONObject(app.assets.open(FILE).bufferedReader().use { it.readText() })
        }

        /**
         * Aliases of the nested singletons, so RemoteConfig.adConfig.vipKey() and
         * RemoteConfig.AdConfig.vipKey() are the same call.
         */
        val adConfig = AdConfig
        val keys = Key

        const val showOriginalPrice = "show_original_price"
        const val showPromotion = "show_promotion"
        const val requireLogin = "login_for_vip"
        const val vipOnly = "vip_without_login"
        const val CONFIG_CAMPAIGN = "campaign_config"
        const val THEMES_IN_CONFIG = "show_themes_in_config"
        const val RATE_TO_UNLOCK = "rate_to_unlock"
        const val PREMIUM_DIALOG_STYLE = "config_premium_dialog"
        const val pluginTutorialKey = "plugin_select_tutorial"
        const val pluginConfigKey = "plugin_config"
        const val KEY_AD_ENABLED = "select_theme_ad"
        const val RESTORE_THEME_ON_CANCEL = "restore_theme_on_cancel"
        const val KEEP_THEME_ON_UNLOCK = "keep_theme_on_unlock"
        const val GET_REWARD_ON_ADS_DISPLAYED = "reward_on_ad_displayed"
        /**
         * Unlike most keys, this value ends with "_", as does campaignKeyPrefix's.
         */
        const val WATCH_AD_SHOW_AD_ON_DISMISS = "watch_ad_show_ad_on_dismiss_"

        fun widgetsKey() = "meta_widgets"
        fun gridWidgetsKey() = "grid_widgets"
        fun listWidgetsKey() = "list_widgets"
        fun pluginsKey() = "plugins"
        fun widgetStrategyKey() = "widget_unlock_strategy"
        fun key() = "result_colors"
        fun getThemePreviewKey() = "theme_preview"
        fun getCampaignKey() = "memory_cleanup"
        fun getIntervalKey() = "memory_cleanup_interval"
        fun applyLimitKey() = "apply_in_campaign_limit"
        fun campaignKeyPrefix() = "drawer_banner_"
        fun drawerAdZoneKey() = "drawer_ad_zone"
        fun rewardCountKey() = "reward_count"
        fun rewardFlagKey() = "reward_video"
        fun campaignFlagKey() = "campaign_on_reward_failed"
        fun campaignId() = "campaign_reward"
        fun keyApplyOnReward() = "apply_on_reward"
        fun keyShowAdOnDismiss() = "ad_on_points_dismiss"
        fun keyInterstitialTimeoutEnabled() = "interstitial_timeout_enabled"
        fun keyInterstitialTimeout() = "interstitial_timeout"
        fun feedReloadDelay() = "feed_reload_delay"
        fun feedReloadDelayAlt() = "feed_reload_delay_alt"
        fun feedReloadMode() = "feed_reload_mode"
        fun feedReloadModeAlt() = "feed_reload_mode_alt"
        fun feedAdStyle() = "feed_ad_style"
        fun feedAdMaxVisible() = "feed_ad_max_visible"
        fun feedAdReloadInterval() = "feed_ad_reload_interval"
        fun premiumAfterAds() = "premium_after_feed_ads"
        fun premiumAfterAdsOffset() = "premium_after_feed_ads_offset"
        fun premiumAfterAdsStep() = "premium_after_feed_ads_step"
        fun premiumAfterAdsLimit() = "premium_after_feed_ads_limit"
        fun premiumMethodKey() = "premium_method"
        /**
         * This returns a value, not a key name. It equals what getInt reads for a missing
         * premium_method key, so an absent key reads the same as this value.
         */
        fun premiumMethodDialog() = 0
        fun premiumDialogTypeKey() = "premium_dialog_type"
        fun updateKey() = "update_prompt"
        fun updatePackageKey() = "update_package"
        fun updateShowCountKey() = "update_show_count"
        fun updateOptionalKey() = "update_optional"
        fun updateUrlsKey() = "update_urls"
        fun bootTextKey() = "boot_text"
    }
}

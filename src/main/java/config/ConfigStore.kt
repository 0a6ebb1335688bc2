package config

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own preferences: policy consent, first-time flags, wallpapers per package, the local
 * premium state (VIP and Plus, off until a purchase or redeem sets it), points and counters.
 */
class ConfigStore(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("config_store", Context.MODE_PRIVATE)

    private fun put(block: SharedPreferences.Editor.() -> Unit) = prefs.edit().apply(block).apply()

    /** Stores the first launch as the install time; later calls keep it. */
    fun load() {
        if (!prefs.contains(INSTALL_TIME)) put { putLong(INSTALL_TIME, System.currentTimeMillis()) }
    }

    val installTime: Long get() = prefs.getLong(INSTALL_TIME, System.currentTimeMillis())

    fun load(key: String): String? = prefs.getString(key, null)
    fun save(key: String, value: String) = put { putString(key, value) }

    val isPolicyAccepted: Boolean get() = prefs.getBoolean("policy_accepted", false)
    fun acceptPolicies() = put { putBoolean("policy_accepted", true) }

    /** True the first time [key] is asked, false ever after. */
    fun isFirstTimeUsing(key: String): Boolean {
        if (prefs.getBoolean("flag_$key", false)) return false
        put { putBoolean("flag_$key", true) }
        return true
    }

    /** How often [key] has been counted, this call included. */
    fun getCount(key: String): Int {
        val count = prefs.getInt("count_$key", 0) + 1
        put { putInt("count_$key", count) }
        return count
    }

    // The wallpaper (image uri or colour) of a package is stored under the package name.
    fun setWallpaper(pkg: String, url: String) = save(pkg, url)
    fun getWallpaper(pkg: String) = load(pkg)
    fun getBackgroundUrl(pkg: String) = load(pkg)
    fun loadCurrentTheme(): String = load(context.packageName) ?: ""

    fun saveThemePackage(pkg: String) = put { putString("theme_package", pkg) }
    fun getThemeName(): String = prefs.getString("theme_package", null) ?: context.packageName

    fun isVip() = prefs.getBoolean("vip", false)
    fun isVIP() = isVip()
    fun setVip(vip: Boolean) = put { putBoolean("vip", vip) }
    fun setVIP(vip: Boolean) = setVip(vip)
    fun setVipPremium(vip: Boolean) = setVip(vip)
    fun setPremium(vip: Boolean) = setVip(vip)

    fun isPlus() = prefs.getBoolean("plus", false)
    fun setPlus(plus: Boolean) = put { putBoolean("plus", plus) }
    fun setPlusPremium(plus: Boolean) = setPlus(plus)

    fun isPremium() = isVip() || isPlus()

    /** A purchase was started and not seen through; the home offers a restore. */
    fun hasPurchaseAttempt() = prefs.getBoolean("purchase_attempt", false)
    fun setPurchaseAttempt(attempt: Boolean) = put { putBoolean("purchase_attempt", attempt) }

    /** The become-premium dialog was shown once. */
    fun isDialogShown() = prefs.getBoolean("premium_dialog_shown", false)
    fun setDialogShown(shown: Boolean) = put { putBoolean("premium_dialog_shown", shown) }
    fun isProUser() = isPremium()
    /** Whether themes apply without ads or points, that is premium. */
    fun getThemeConfig() = isPremium()
    /** The keyboard settings are locked for users who are not premium. */
    fun isKeyboardLocked() = !isPremium()

    // Features unlocked one by one ("keyboard", "result", "console", "color", "typeface", "textSize").
    fun getUnlockedItems(): String = prefs.getString("unlocked_items", null) ?: ""
    fun getPurchasedItems() = getUnlockedItems()
    fun disabledFeatures() = getUnlockedItems()

    fun setRatedUs(rated: Boolean) = put { putBoolean("rated_us", rated) }

    val promotionEndTime: Long get() = prefs.getLong("promotion_end_time", 0)
    val isPromotionActive: Boolean get() = promotionEndTime > System.currentTimeMillis()

    fun getOriginalPurchase(): String? = prefs.getString("original_purchase", null)
    fun getOriginal() = getOriginalPurchase()

    fun getLastRewardTime() = prefs.getLong("last_reward_time", 0)

    /** When an ad last showed at a placement; PlacementChecker caps ads by it. */
    fun recordShown(placement: Int, time: Long) = put { putLong("ad_shown_$placement", time) }
    fun getLastShown(placement: Int) = prefs.getLong("ad_shown_$placement", 0)

    fun localPoints() = prefs.getInt("points", 0)

    /** Adds the local points to [points] of the account and clears them here, so they count once. */
    fun mergePoints(points: Int): Int {
        val merged = points + localPoints()
        put { putInt("points", 0) }
        return merged
    }

    private companion object {
        const val INSTALL_TIME = "install_time"
    }
}

/*
 * Keeps per-ad attempt counters and one global ad failure counter in the private "ads_config"
 * preferences. Each update reads the current value and writes it back through apply(), so the save
 * is asynchronous.
 */
package ads2

import android.content.Context
import android.content.SharedPreferences

class AdFailureCounter(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("ads_config", Context.MODE_PRIVATE)

    /**
     * 返回某个广告 [id] 此前的尝试次数，并将其加一
     */
    fun incrementTryCount(id: String): Int {
        // Keys are "_t_" followed by the id. An unseen id returns 0 and leaves 1 stored, so the
        // result is the count before this call.
        val count = prefs.getInt("_t_$id", 0)
        prefs.edit().putInt("_t_$id", count + 1).apply()
        return count
    }

    /**
     * 获取全局广告失败计数
     */
    fun getAdFailedCount(): Int = prefs.getInt("adFailedCounting", 0)

    /**
     * 增加全局广告失败计数
     */
    fun incrementAdFailedCount() {
        prefs.edit().putInt("adFailedCounting", getAdFailedCount() + 1).apply()
    }

    /**
     * 重置全局广告失败计数
     */
    fun resetAdFailedCount() {
        prefs.edit().putInt("adFailedCounting", 0).apply()
    }
}

/*
 * Feeds a status plugin's subclass hooks with the time, date, battery level, charging state and
 * free memory. onTerminalReady registers a battery broadcast receiver and starts a clock that
 * ticks once per second. resumePlugin restarts the clock, may show a memory-clean campaign on a
 * remotely configured interval, and reports free memory. cleanMemory posts a PluginMarker on the
 * default EventBus, and onMemoryCleanedEvent answers it with a boosted free-memory figure.
 * unregisterEvents drops the battery receiver and ignores the failure if it was never registered.
 */
package com.ss.arison.plugins

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.view.ViewGroup
import ads.logging.AnalyticsManager
import com.ss.aris.open.console.Console
import com.ss.common.Logger
import info.AppInfo
import org.greenrobot.eventbus.Subscribe
import config.RemoteConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import org.greenrobot.eventbus.EventBus

abstract class AbsStatusPlugin(context: Context, console: Console, group: ViewGroup?) : PluginBase(context, console, group) {

    /**
     * The no-argument Handler binds to the current thread's Looper, so clock ticks run on the
     * thread that built the plugin.
     */
    private val handler = Handler()
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
    /**
     * Starts empty, so the first updateClock call always reports the date.
     */
    private var lastDate = ""

    val storageFreePercent: Int
        get() {
            if (isSdCardMounted) {
                val path = Environment.getExternalStorageDirectory()
                val stat = StatFs(path.path)
                val totalBlocks: Long = stat.blockCountLong
                val availableBlocks: Long = stat.availableBlocksLong
                // The division is done in float so the fraction is not truncated to zero; 250 free
                // of 1000 blocks gives 25. When storage is not mounted this returns 0, so
                // getStorageUsage reports 100.
                return (availableBlocks / totalBlocks.toFloat() * 100).toInt()
            }
            return 0
        }

    /** Used storage in percent, the rest of storageFreePercent. */
    fun getStorageUsage() = 100 - storageFreePercent

    /** Used RAM in percent, the rest of memoryFreePercent. */
    fun getMemoryUsage() = 100 - memoryFreePercent

    val memoryFreePercent: Int
        get() {
            val mi = ActivityManager.MemoryInfo()
            val activityManager = hostContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(mi)
            // The figure is available memory over total memory; 1.5 GB available of 6 GB gives 25.
            return (mi.availMem / mi.totalMem.toFloat() * 100).toInt()
        }

    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // The level is scaled to a percentage; level 45 on scale 100 gives 45.
                val batteryPct = level / scale.toFloat() * 100
                onBatteryLevel(batteryPct.toInt())
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                val isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL)

                val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
                // Charging or full while on USB gives CONNECTED, charging or full on any other
                // source gives CHARGING, and any other status gives IDLE.
                onChargingState(when {
                    isCharging -> if (usbCharge) "CONNECTED" else "CHARGING"
                    else -> "IDLE"
                })
            }
        }
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        try {
            hostContext.unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
        }
    }

    open fun onMemoryUsageChanged(memoryPct: Int, cleaned: Boolean) {}

    open fun onBatteryLevel(level: Int) {}
    open fun onChargingState(s: String) {}

    open fun onTimeChanged(time: String) {}
    open fun onDateChanged(time: String) {}

    override fun resumePlugin() {
        super.resumePlugin()
        // Restarts the once-per-second clock chain, which ends whenever the plugin is not resumed.
        updateClock()

        val adConfig = RemoteConfig

        // The campaign is considered only when the remote flag is on, the user is not premium, and
        // the plugin is customizable.
        if (remoteConfig.getBoolean(adConfig.getCampaignKey()) && !premium && isCustomizable()) {
            val lastTime = configs.getCampaignLastDisplayTime("memory_cleanup")
            // Minutes since the last display. For example, if it was shown 90 minutes ago and the
            // interval is 60, it shows again and the time is recorded; test mode lowers the
            // interval to 1 minute.
            val lastTimeLength = (System.currentTimeMillis() - lastTime) / 60000
            val intervalMinutes = when {
                AppInfo.isTestMode() -> 1
                else -> remoteConfig.getInt(adConfig.getIntervalKey())
            }
            Logger.d("MemoryClean", "${plugin.describe()}. available: isPremium[$premium], length[$lastTimeLength], interval[$intervalMinutes]")
            if (lastTimeLength >= intervalMinutes) {
                AnalyticsManager.sendEventWithLabel(hostContext, "memory", "show")
                configs.updateCampaignLastDisplayTime("memory_cleanup")
                onMemoryCleanShown()
            }
        }

        // Reports the current free percentage as not cleaned; cleaned figures only come from
        // onMemoryCleanedEvent.
        onMemoryUsageChanged(memoryFreePercent, false)
    }

    /** Tells every shown status plugin that memory was cleaned (see onMemoryCleanedEvent). */
    open fun cleanMemory(ignoreInterval: Boolean = false) {
        // Every registered subscriber receives the marker, including this plugin if it is
        // registered.
        EventBus.getDefault().post(PluginMarker())

    }

    open fun onMemoryCleanShown() {

    }

    private val isSdCardMounted: Boolean
        get() {
            return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
        }

    private fun updateClock() {
        val now = Date()
        val time = timeFormat.format(now)
        val date = dateFormat.format(now)
        // onDateChanged fires only when the day string changes, while onTimeChanged fires on every
        // tick.
        if (date != lastDate) {
            lastDate = date
            onDateChanged(date)
        }
        onTimeChanged(time)
        // Each tick schedules the next one about a second later, but only while the plugin is
        // resumed.
        handler.postDelayed({ if (isResumed) updateClock() }, 1000)
    }

    private fun registerBatteryReceiver() {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        hostContext.registerReceiver(batteryReceiver, filter)
    }

    private fun startClock() {
        updateClock()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        registerBatteryReceiver()
        startClock()
    }

    @Subscribe
    fun onMemoryCleanedEvent(event: PluginMarker) {
        Logger.d("MemoryClean", "cleaned")
        // Despite the name, this holds the free-memory percentage.
        val memoryUsage = memoryFreePercent
        // Report at least a few percent more free memory right after cleaning
        val bonus: Int = max(4, (memoryUsage * 0.1f).toInt())
        val memoryUsageAfterClear: Int = min(100, memoryUsage + bonus)
        onMemoryUsageChanged(memoryUsageAfterClear, true)
    }
}

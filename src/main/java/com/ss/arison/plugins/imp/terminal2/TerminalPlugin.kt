/*
 * Fills a terminal-style status panel with a process table, memory, storage, battery and Wi-Fi
 * rows, each drawn as a coloured bar of pipes plus a grey value. createView places the
 * LayoutTerminal2Layout built at construction into the inflated plugin view, and every later
 * update writes into that same layout. onTerminalReady registers the broadcast receiver and fills
 * the process, memory/storage and bandwidth rows once; after that only battery and Wi-Fi
 * broadcasts change the panel. unregisterEvents undoes the registration, so the two calls must
 * pair up.
 */
package com.ss.arison.plugins.imp.terminal2

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import hacker.world.jarvis.ai.R.layout as LayoutIds

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.arison.plugins.PluginBase
import com.jaredrummler.android.processes.models.Status

import com.jaredrummler.android.processes.AndroidProcesses as ProcessReader

import util.RandomInRange

import java.io.IOException
import java.util.Locale

class TerminalPlugin(
    context: Context,
    console: Console,
    linearLayout: ViewGroup?
) : PluginBase(context, console, linearLayout) {

    /**
     * Built once with the plugin; createView, the receiver and all update methods read and write
     * this one instance.
     */
    private val layout = LayoutTerminal2Layout(context, null)

    override fun createView(root: ViewGroup): View {
        // attachToRoot is false so the caller decides when the returned view joins root.
        val viewRoot = LayoutInflater.from(hostContext).inflate(
            LayoutIds.layout_plugin_terminal,
            root,
            false)

        val layoutRoot = viewRoot as ViewGroup
        layoutRoot.addView(layout)

        return viewRoot
    }

    override fun createTag(): String {
        return "/sys/process"
    }

    override fun registerEvents() {
        super.registerEvents()
        (boundConsole as? DeviceConsole)?.let {
            // The console typeface is applied only when the bound console is a DeviceConsole;
            // other consoles keep the layout's own font.
            layout.setTypeface(it.typeface)
        }
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        // Unregistering a receiver that was never registered throws IllegalArgumentException, e.g.
        // when onTerminalReady never ran, so the failure is caught and logged.
        try {
            hostContext.unregisterReceiver(receiver)
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // The receiver is registered before the other rows fill; battery changes are sticky
        // broadcasts, so the battery row is filled right after registration without waiting for a
        // change.
        registerReceiver2()
        updateProcessList()
        updateMemoryAndStorage()
        updateBandwidth()
    }

    private val receiver = object : BroadcastReceiver() {

        private fun getWifiNetworkInfo(context: Context): NetworkInfo? {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        }

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Level over scale as a whole percent, e.g. level 45 and scale 200 give 22; the
                // bar and the text both use this value.
                val percent = ((level.toFloat() / scale) * 100).toInt()
                layout.batterytitle.text = colorTitle(TextUtils.concat("BAT [",  getBar2(percent.toLong())))
                layout.batteryvalue.text = TextUtils.concat(colorValue("$percent%"), "]")
            }
            else if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
                val wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)
                // Gives the label shown when no Wi-Fi network is connected; DISABLING counts as
                // OFF and ENABLING as ON.
                var wifiStateText = when (wifiState) {
                    WifiManager.WIFI_STATE_DISABLED, WifiManager.WIFI_STATE_DISABLING -> "WIFI[OFF"
                    WifiManager.WIFI_STATE_ENABLED, WifiManager.WIFI_STATE_ENABLING -> "WIFI[ON"
                    else -> "WIFI[NA"
                }

                val networkInfo = getWifiNetworkInfo(context)
                // A connected Wi-Fi network shows the signal bar and level; otherwise only the
                // OFF/ON/NA state from the broadcast is shown.
                if (networkInfo != null && networkInfo.isConnected) {
                    val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    // getWifiSignalLevel returns 0 unless the active network is Wi-Fi, and getBar2
                    // turns 0 into "NA".
                    val sig = getWifiSignalLevel()
                    layout.wifititle.text = colorTitle(TextUtils.concat("WIFI[", getBar2(getWifiSignalLevel().toLong())))
                    layout.wifivalue.text =  TextUtils.concat(colorValue("SIG $sig"), "]")
                } else {
                    //networkInfo == null，表示没有可用网络。
                    layout.wifititle.text = colorTitle(wifiStateText)
                    layout.wifivalue.text =  "]"
                }
            }
        }
    }

    private fun updateProcessList() {

        // Rows are cleared first so the table holds only the rows added below.
        layout.clearRows()

        val processes = ProcessReader.getRunningAppProcesses()

        var count = 0

        // At most five running processes are listed; a process whose status cannot be read is
        // logged, skipped and not counted toward the five.
        for (process in processes) {
            val processInfo: Status
            try {
                processInfo = process.status()
                layout.addRow(
                    processInfo.getValue("Pid"),
                    processInfo.getValue("Name"),
                    processInfo.getValue("State"),
                    processInfo.getValue("VmRSS")
                )
                count ++

                if (count >= 5) {
                    break
                }

            } catch (e: IOException) {
                e.printStackTrace()
            }

        }

        // Nine fixed rows follow the live ones, with their memory column taken from
        // RandomInRange.nextInRange using the pairs shown.
        layout.addRow("3102", "android.system", "R (running)", "${RandomInRange.nextInRange(1000000, 300000)} kB")
        layout.addRow("2801", "android.phone", "I (idle)", "${RandomInRange.nextInRange(500000, 100000)} kB")
        layout.addRow("3011", "system.wifi", "I (idle)", "${RandomInRange.nextInRange(1000000, 50000)} kB")
        layout.addRow("3801", "aris.monitor", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB")
        layout.addRow("1903", "system.bat", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB")
        layout.addRow("2340", "user.cache", "I (idle)", "${RandomInRange.nextInRange(1000000, 150000)} kB")
        layout.addRow("1034", "android.int", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB")
        layout.addRow("2089", "sys.data", "R (running)", "${RandomInRange.nextInRange(1000000, 150000)} kB")
        layout.addRow("2301", "sys.usr", "I (idle)", "${RandomInRange.nextInRange(1000000, 150000)} kB")
    }

    private fun updateBandwidth() {
        // Fills status slots 1 to 5 of the layout with values from RandomInRange.nextInRange; this
        // runs once from onTerminalReady.
        layout.setStatusAt(1, "${RandomInRange.nextInRange(1000000, 300000)} kB")
        layout.setStatusAt(2, "${RandomInRange.nextInRange(500000, 100000)} kB")
        layout.setStatusAt(3, "${RandomInRange.nextInRange(1000000, 50000)} kB")
        layout.setStatusAt(4, "${RandomInRange.nextInRange(1000000, 150000)} kB")
        layout.setStatusAt(5, "${RandomInRange.nextInRange(1000000, 150000)} kB")
    }

    private fun registerReceiver2() {
        // One filter covers both actions that onReceive handles; an action added here needs a
        // matching branch there.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        hostContext.registerReceiver(receiver, filter)
    }

    private fun isExternalStorageMounted() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /**
     * Divides by 1024 at most three times, so a value is shown in whole bytes, KB, MB or GB with
     * the remainder cut off, e.g. 5,368,709,120 becomes 5GB and 2,000,000 becomes 1MB.
     */
    private fun formatSize(sizeArg: Long): String {
        var size = sizeArg
        var suffix: String? = null
        if (size >= 1024) {
            suffix = "KB"
            size /= 1024
            if (size >= 1024) {
                suffix = "MB"
                size /= 1024
                if (size >= 1024) {
                    suffix = "GB"
                    size /= 1024
                }
            }
        }
        var resultBuffer = StringBuilder(java.lang.Long.toString(size))
        // Commas are inserted from the right every three digits, e.g. 1500 becomes 1,500; values
        // under 1000 get none.
        var commaOffset = resultBuffer.length - 3
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',')
            commaOffset -= 3
        }
        // Values under 1024 get no suffix at all.
        suffix?.let {
            resultBuffer.append(it)
        }
        return resultBuffer.toString()
    }

    /**
     * Returns the free share of external storage blocks, not the used share: 250 available of 1000
     * gives 25. When storage is not mounted it returns 0, which getBar2 shows as "NA".
     */
    private fun getStoragePercent(): Int {
        // Before doing something, check whether SDCard is mounted
        if (isExternalStorageMounted()) {
            val path = Environment.getExternalStorageDirectory()
            val sf = StatFs(path.path)

            val blockCount = sf.blockCountLong
            val availCount = sf.availableBlocksLong

            val percent = availCount.toFloat() / blockCount
            val percentInt = (100 * percent).toInt()

            return percentInt
        } else {
            return 0;
        }
    }

    private fun getAvailableStorage(): String {
        // Before doing something, check whether SDCard is mounted
        return if (isExternalStorageMounted()) {
            val path = Environment.getExternalStorageDirectory()
            val sf = StatFs(path.path)
            val blockSize = sf.blockSizeLong

            val availCount = sf.availableBlocksLong
            // Available bytes are the free block count times the block size, then shortened by
            // formatSize.
            formatSize(availCount * blockSize)
        } else {
            "NA"
        }
    }

    private fun getWifiSignalLevel(): Int {
        val connectivityManager = hostContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val wifiManager = hostContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo
        val isWiFi: Boolean = activeNetwork?.type == ConnectivityManager.TYPE_WIFI

        if (isWiFi) {

            val wifiInfo = wifiManager.connectionInfo
            val signalStrength = wifiInfo.rssi
            // Maps the RSSI onto a level from 0 to 99, so it feeds getBar2 as a percentage.
            val signalLevel = WifiManager.calculateSignalLevel(signalStrength, 100)

            return signalLevel
        }

        return 0
    }

    /**
     * Draws one pipe per full 5 percent, e.g. 47 gives 9 pipes and 100 gives 20; a value of 0
     * shows "NA" instead.
     */
    private fun getBar2(percent: Long): CharSequence {
        if (percent == 0L) return "NA"

        // one bar per 5 percent, at least one bar
        val len = 5f
        val barCount = (percent / len).toInt().let {
            // Values from 1 to 4 would round down to no bars, so at least one is drawn.
            if (it == 0) 1
            else it
        }
        var s = ""
        for (i in 0 until barCount) {
            s += "|"
        }
        val text = SpannableString(s)
        // The first five pipes are red, pipes six to ten yellow and any beyond ten green, so 47
        // shows five red then four yellow.
        if (barCount < 5) {
            text.setSpan(ForegroundColorSpan(Color.RED), 0, barCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            text.setSpan(ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (barCount < 10) {
                text.setSpan(ForegroundColorSpan(Color.YELLOW), 5, barCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                text.setSpan(ForegroundColorSpan(Color.YELLOW), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                text.setSpan(ForegroundColorSpan(Color.GREEN), 10, barCount, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        return text
    }

    private fun colorTitle(title: CharSequence): CharSequence {
        // Colours the first four characters, such as "MEM " or "WIFI", so the title must be at
        // least four characters long or setSpan throws.
        val text = SpannableString(title)
        text.setSpan(ForegroundColorSpan(Color.parseColor("#7BFBFD")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    private fun colorValue(value: CharSequence): CharSequence {
        val text = SpannableString(value)
        // The whole value is grey; callers append the closing bracket outside this span.
        text.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), 0, value.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }

    /**
     * Returns the title with its bar first and the available MB text second;
     * updateMemoryAndStorage reads them by those indexes.
     */
    private fun getMemoryStrings(): Array<CharSequence> {

        val actManager = hostContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memInfo = ActivityManager.MemoryInfo()
        actManager.getMemoryInfo(memInfo)
        val totalMem = memInfo.totalMem

        val totalMB = (totalMem / (1024 * 1024)).toInt()
        val availableMB = (memInfo.availMem / (1024 * 1024)).toInt()
        val percentAvailable = availableMB.toFloat() / totalMB.toFloat()

        // The bar shows the available share of memory, e.g. 1024 MB free of 4096 MB gives 25, so
        // five red pipes.
        val percent = (100 * percentAvailable).toInt()
        val s = getBar2(percent.toLong())

        return arrayOf(
            TextUtils.concat("MEM [", s),
            String.format(Locale.ENGLISH, "%d MB", memInfo.availMem / (1024 * 1024))
        )

    }

    private fun updateMemoryAndStorage() {

        // Memory and storage are read once when the terminal is ready; nothing in this class
        // refreshes them later.
        val memoryStrings = getMemoryStrings()

        layout.memorytitle.text = colorTitle(memoryStrings[0])
        layout.memoryvalue.text = TextUtils.concat(colorValue(memoryStrings[1]), "]")

        // The ROM bar shows the free percentage from getStoragePercent, while the value beside it
        // is the free size from getAvailableStorage.
        val percent = getStoragePercent()
        layout.storagetitle.text = colorTitle(TextUtils.concat("ROM [", getBar2(percent.toLong())))
        layout.storagevalue.text = TextUtils.concat(colorValue(getAvailableStorage()), "]")
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
    }

    companion object {
        private const val UPDATE_INTERVAL_MS = 20000
    }


}

/*
 * Feeds a widget with device status through overridable callbacks that do nothing by default. A
 * main-thread Handler drives a ticker that reposts itself every second. It refreshes the clock
 * once start() has set clockStarted, refreshes memory on every fifth tick, and runs beside tasks
 * added with registerIntervalTask. onResume registers one receiver for battery, Wi-Fi and
 * Bluetooth broadcasts and restarts every chain; onPause and onDestroy drop all pending posts and
 * unregister it. Each repeating runnable also checks the paused and destroyed flags, so a chain
 * ends by itself after a pause.
 */
package com.ss.aris.open.widget;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A widget fed with device status. While resumed it hears battery, Wi-Fi and Bluetooth broadcasts
 * and reports free memory every few seconds; start() adds the clock (time every second, the date
 * when it changes). Subclasses override the callbacks they show.
 */
public abstract class AbsArisWidget extends ArisWidget {

    public static final int STATE_OFFLINE = 0;
    public static final int STATE_ONLINE = 1;

    /**
     * With one tick per second, memory refreshes on ticks 0, 5, 10 and so on, about every five
     * seconds.
     */
    private static final int MEMORY_TICKS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    private final List<Runnable> intervalTasks = new ArrayList<>();
    /**
     * A formatted date is never empty, so the first clock tick always calls refreshDate.
     */
    private String lastDate = "";
    private boolean clockStarted = false;
    private boolean receiverRegistered = false;
    /**
     * The count is not reset on resume, so the first tick after a resume refreshes memory only if
     * the count is a multiple of MEMORY_TICKS.
     */
    private int ticks = 0;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the chain; onResume or start starts a fresh one.
            if (getHasPaused() || getHasDestroyed()) return;
            if (clockStarted) {
                refreshTime();
                String date = dayFormat.format(new Date());
                if (!date.equals(lastDate)) {
                    lastDate = date;
                    refreshDate();
                }
            }
            if (ticks % MEMORY_TICKS == 0) refreshMemory(getMemoryInfo());
            ticks++;
            handler.postDelayed(this, 1000);
        }
    };

    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // The level is scaled to percent, e.g. level 3 of scale 4 gives 75.
                onBatteryPercentChanged((int) (level / (float) scale * 100));
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Charging or full on USB reports CONNECTED, on any other plug CHARGING, and
                // otherwise IDLE.
                boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                boolean usb = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
                onBatteryStatusChanged(charging ? (usb ? "CONNECTED" : "CHARGING") : "IDLE");
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                boolean connected = info != null && info.isConnected();
                onWiFiStatusChanged(connected ? STATE_ONLINE : STATE_OFFLINE);
                WifiInfo wifi = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                // A disconnected or unknown network reports signal 0.
                onWiFiSignalChanged(connected && wifi != null ? signalPercent(wifi.getRssi()) : 0);
            } else if (WifiManager.RSSI_CHANGED_ACTION.equals(action)) {
                // A missing RSSI extra defaults to -200 dBm, far below any real signal, so it maps
                // to the lowest level.
                onWiFiSignalChanged(signalPercent(intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200)));
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                onBluetoothStatusChanged(state == BluetoothAdapter.STATE_ON ? STATE_ONLINE : STATE_OFFLINE);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                onBluetoothSignalChanged(signalPercent(intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -200)));
            }
        }
    };

    /** Signal strength in dBm as 0..100. */
    private static int signalPercent(int rssi) {
        // Asking for 101 levels makes the result run from 0 to 100.
        return WifiManager.calculateSignalLevel(rssi, 101);
    }

    /** Starts the clock: refreshTime now and every second, refreshDate now and on each new day. */
    public void start() {
        clockStarted = true;
        // While paused, only the flag is set; the clock starts with the ticker on the next
        // onResume.
        if (!getHasPaused() && !getHasDestroyed()) {
            // Removing the pending post first keeps exactly one ticker chain, where a second chain
            // would tick twice a second.
            handler.removeCallbacks(ticker);
            ticker.run();
        }
    }

    /** Runs the task now and then every interval ms while the widget is resumed. */
    public void registerIntervalTask(final Runnable task, final int interval) {
        Runnable repeating = new Runnable() {
            @Override
            public void run() {
                if (getHasPaused() || getHasDestroyed()) return;
                task.run();
                handler.postDelayed(this, interval);
            }
        };
        // Kept so onResume can restart it; a task registered while paused runs nothing now and
        // first runs on resume.
        intervalTasks.add(repeating);
        repeating.run();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag prevents registering the same receiver twice across repeated resumes.
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            getContext().registerReceiver(statusReceiver, filter);
            receiverRegistered = true;
        }
        // Each chain is removed before it is run again, so a resume without a pause does not
        // double it.
        handler.removeCallbacks(ticker);
        ticker.run();
        for (Runnable task : intervalTasks) {
            handler.removeCallbacks(task);
            task.run();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopUpdates();
    }

    private void stopUpdates() {
        // A null token removes every pending post on this handler: the ticker and all interval
        // tasks.
        handler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            // Unregistering only when registered avoids the exception Android throws for an
            // unknown receiver.
            getContext().unregisterReceiver(statusReceiver);
            receiverRegistered = false;
        }
    }

    /** Free share of external storage in percent, e.g. 250 of 1000 blocks free gives 25; 0 when not mounted. */
    public int getAvailableExternalMemory() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return 0;
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long total = stat.getBlockCountLong();
        return total == 0 ? 0 : (int) (stat.getAvailableBlocksLong() / (float) total * 100);
    }

    /** Available share of RAM in percent, e.g. 1.5 GB of 4 GB gives 37. */
    public int getMemoryInfo() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(mi);
        // A zero total gives 0 instead of a division by zero.
        return mi.totalMem == 0 ? 0 : (int) (mi.availMem / (float) mi.totalMem * 100);
    }

    public void onBatteryPercentChanged(int percent) {
    }

    public void onBatteryStatusChanged(String status) {
    }

    public void onWiFiStatusChanged(int status) {
    }

    public void onWiFiSignalChanged(int level) {
    }

    public void onBluetoothStatusChanged(int status) {
    }

    public void onBluetoothSignalChanged(int level) {
    }

    public void refreshTime() {
    }

    public void refreshDate() {
    }

    public void refreshMemory(int percent) {
    }
}

/*
 * Turns battery broadcasts into callbacks for widget subclasses. Once the view is created, a
 * receiver for the battery-changed broadcast is registered. Each broadcast is then mapped to one
 * of three state strings and a percentage, which are passed to two overridable hooks. The receiver
 * stays registered until onRecycle, so createView and onRecycle are meant to be paired.
 */
package com.ss.arison.widgets.meta

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import com.ss.aris.open.console.impl.AdvanceConsole

abstract class BaseBatteryMetaWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseMetaWidget(context, console, metaWidget) {

    private val connectedState = "CONNECTED"

    private val idleState = "IDLE"

    private val chargingState = "CHARGING"

    /**
     * Read-only access for subclasses, so they can compare the state string handed to
     * onBatteryStateChanged.
     */
    protected val chargingState1: String
        get() = chargingState

    protected val connectedState1: String
        get() = connectedState

    protected val idleState1: String
        get() = idleState

    private val batteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                // A full battery counts as charging, so a full phone on a charger reports
                // CONNECTED or CHARGING rather than IDLE.
                val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                val chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
                val usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
                if (isCharging) {
                    if (usbCharge) {
                        // USB power gives CONNECTED; any other plug type, such as AC or wireless,
                        // gives CHARGING.
                        onBatteryStateChanged(connectedState)
                    } else {
                        onBatteryStateChanged(chargingState)
                    }
                } else {
                    onBatteryStateChanged(idleState)
                }

                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                // Float division before scaling keeps fractions: level 45 with scale 100 gives 45,
                // and level 3 with scale 4 gives 75.
                val percent = (level.toFloat() / scale * 100).toInt()
                onBatteryLevelChanged(percent)
            }
        }
    }

    private fun registerBatteryReceiver() {
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        context.registerReceiver(batteryReceiver, batteryFilter)
    }

    public override fun onRecycle() {
        super.onRecycle()
        context.unregisterReceiver(batteryReceiver)
    }

    override fun createView(viewGroup: ViewGroup): View {
        val view = super.createView(viewGroup)
        registerBatteryReceiver()
        return view
    }

    open fun onBatteryLevelChanged(percent: Int) {}

    open fun onBatteryStateChanged(state: String) {}
}

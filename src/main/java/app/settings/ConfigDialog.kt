/*
 * Shows a compact settings dialog with a single auto-input toggle and a button that opens the full
 * configuration screen. The list holds a group header and one boolean row, seeded from the stored
 * setting. Toggling the row writes the new value back and posts an AutoInputEnabledEvent, so
 * listeners update without reloading.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.AutoInputEnabledEvent
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import settings.ConfigAdapter
import settings.ConfigItem
import settings.ConfigurationsFragment

class ConfigDialog(context: Context) : Dialog(context, R.style.MGDialog) {

    private val configs = InternalConfigs(context)

    init {
        setContentView(R.layout.dialog_config_universal)

        val rv = findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val adapter = ConfigAdapter(context, PremiumGateCallback.Noop)

        val types = ConfigItem.Companion
        // The row's value travels as a string. toBoolean gives true only for "true" in any letter
        // case, so any other string stores false.
        adapter.setNewData(arrayListOf(
            ConfigItem(types.groupType, R.string.title_config_enable_auto_input, 0, ""),
            ConfigItem(
                types.booleanType, R.string.title_config_enable_auto_input,
                R.string.desc_config_enable_auto_input,
                configs.isAutoInputEnabled().toString(),
                { _, value -> val b = value.toBoolean(); configs.setAutoInputEnabled(b); EventBus.getDefault().post(AutoInputEnabledEvent(b)) },
                false
            )
        ))
        rv.adapter = adapter

        // Opens the full settings screen without dismissing this dialog.
        findViewById<View>(R.id.btn_more).setOnClickListener {
            ConfigurationsFragment.start(context)
        }
    }

    private object PremiumGateCallback {
        val Noop = object : ConfigAdapter.PremiumGate { override fun onPremiumRequested() {} }
    }
}

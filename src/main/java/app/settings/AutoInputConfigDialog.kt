/*
 * Shows a dialog with a settings list of one group header and three on/off switches, for auto
 * input, the execute window and the input window. Each switch starts from the value read from
 * InternalConfigs when the dialog is built. On change, each switch writes the new value back to
 * configs and then posts a matching EventBus event carrying it. The more button opens
 * ConfigurationsFragment and leaves this dialog open.
 */
package app.settings

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import events.AutoInputEnabledEvent
import events.WindowExecuteEvent
import events.WindowTypeEvent
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import settings.ConfigAdapter
import settings.ConfigItem
import settings.ConfigurationsFragment

/**
 * Dialog for configuring auto-input behavior.
 */
class AutoInputConfigDialog(context: Context) : Dialog(context, R.style.MGDialog) {

    /** No-op listener for basic dialogs. */
    private class EmptyDialogListener : ConfigAdapter.PremiumGate {
        /**
         * Returns Unit, so a premium request from the adapter does nothing in this dialog.
         */
        override fun onPremiumRequested() = Unit
    }

    /**
     * Read once to seed the switches, and written again by every switch callback.
     */
    private val configs = InternalConfigs(context)

    init {
        setContentView(R.layout.dialog_config_universal)
        
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            
            // The adapter is local, so after the assignment below it can only be reached through
            // the RecyclerView.
            val adapter = ConfigAdapter(context, EmptyDialogListener())
            adapter.setNewData(arrayListOf(
                ConfigItem(ConfigItem.groupType, R.string.title_config_enable_auto_input, 0, ""),
                ConfigItem(
                    ConfigItem.booleanType,
                    R.string.title_config_enable_auto_input,
                    R.string.desc_config_enable_auto_input,
                    configs.isAutoInputEnabled().toString(),
                    { _, v -> 
                        val enabled = v.toBoolean()
                        // v arrives as text, and toBoolean gives true only for "true" in any
                        // letter case, so a string such as "1" stores false.
                        configs.setAutoInputEnabled(enabled)
                        // Posted after saving, so a receiver that rereads configs sees the same
                        // value as the event.
                        EventBus.getDefault().post(AutoInputEnabledEvent(enabled))
                    },
                    false
                ),
                ConfigItem(
                    ConfigItem.booleanType,
                    R.string.title_config_execute_window,
                    R.string.desc_config_execute_window,
                    configs.isWindowExecuteEnabled().toString(),
                    { _, v ->
                        val enabled = v.toBoolean()
                        // Same order as the auto-input switch: save first, then post.
                        configs.setWindowExecuteEnabled(enabled)
                        EventBus.getDefault().post(WindowExecuteEvent(enabled))
                    },
                    false
                ),
                ConfigItem(
                    ConfigItem.booleanType,
                    R.string.title_config_input_window,
                    R.string.desc_config_input_window,
                    configs.isWindowTypeEnabled().toString(),
                    { _, v ->
                        val enabled = v.toBoolean()
                        configs.setWindowTypeEnabled(enabled)
                        EventBus.getDefault().post(WindowTypeEvent(enabled))
                    },
                    false
                )
            ))
            this.adapter = adapter
        }

        // The clicked view is passed on, but openMore ignores it.
        findViewById<View>(R.id.btn_more).setOnClickListener { openMore(context, it) }
    }

    companion object {
        private fun openMore(context: Context, view: View) = ConfigurationsFragment.show(context)
    }
}

package dialogs

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import events.WindowTypeEvent
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus

/**
 * The pop-up windows setting (IConfigBridge.POPUP_WINDOW): turns the windows that open while the
 * user types on or off, stores it and tells the launcher through WindowTypeEvent.
 */
class PopupWindowConfigDialog(private val activity: Activity) {

    fun show() {
        val configs = InternalConfigs(activity)
        AlertDialog.Builder(activity)
                .setTitle(R.string.popup_window_title)
                .setMultiChoiceItems(arrayOf(activity.getString(R.string.popup_window_enabled)),
                        booleanArrayOf(configs.isWindowTypeEnabled)) { _, _, checked ->
                    configs.setWindowTypeEnabled(checked)
                    EventBus.getDefault().post(WindowTypeEvent(checked))
                }
                .setPositiveButton(R.string.ok, null)
                .show()
    }
}

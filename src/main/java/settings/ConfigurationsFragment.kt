package settings

import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.arison.plugins.PluginItem
import com.ss.berris.themes.JoinAffiliateProgramActivity
import com.ss.berris.themes.Theme2
import com.ss.common.WrapImageLoader
import events.AutoInputEvent
import events.TypefaceChangedEvent
import events.UserNameChangedEvent
import hacker.world.jarvis.ai.R
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import app.state.KeyboardBackgroundEvent as KeyboardBackgroundChangedEvent
import app.state.KeyboardButtonColorEvent as KeyboardButtonColorChangedEvent
import app.state.KeyboardTextColorEvent as KeyboardTextColorChangedEvent
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class ConfigurationsFragment {

    class RefreshAccountAction(private val fragment: ConfigurationsFragment) : () -> Unit {
        override fun invoke() {
            // Nothing happens while userInfo is null.
            if (fragment.userInfo != null) {
                fragment.applyConfigStatic()
            }
        }
    }

    class SetConsoleOutputAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.configs.setConsoleOutput(p1)
        }
    }

    class SetExecutingStringAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.configs.setExecutingString(p1)
        }
    }

    class SetInitTextAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.configs.setInitText(p1)
        }
    }

    object NoOpBooleanAction : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
        }
    }

    class SyncAction(private val fragment: ConfigurationsFragment, private val index: Int) : () -> Unit {
        override fun invoke() {
            if (fragment.userInfo != null) {
                fragment.syncConfigs(index)
            }
        }
    }

    class ActivityFinishCallback(private val fragment: ConfigurationsFragment) : (Boolean) -> Unit {
        override fun invoke(p1: Boolean) {
            // If activity is null, nothing is finished. p1 is ignored either way.
            fragment.activity?.finish()
        }
    }

    class KeyboardBackgroundAction(private val fragment: ConfigurationsFragment) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            fragment.configs.setKeyboardBackground(p1)
            EventBus.getDefault().post(KeyboardBackgroundChangedEvent(p1))
        }
    }

    class KeyboardTextColorAction(private val fragment: ConfigurationsFragment) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            fragment.configs.setKeyboardTextColor(p1)
            EventBus.getDefault().post(KeyboardTextColorChangedEvent(p1))
        }
    }

    class KeyboardButtonColorAction(private val fragment: ConfigurationsFragment) : (Int) -> Unit {
        override fun invoke(p1: Int) {
            fragment.configs.setKeyboardButtonColor(p1)
            EventBus.getDefault().post(KeyboardButtonColorChangedEvent(p1))
        }
    }

    class TerminalTypefaceChangeAction(private val typefaces: Array<String>, private val fragment: ConfigurationsFragment) : (Int, String) -> Unit {
        override fun invoke(p1: Int, p2: String) {
            // p2 is parsed as an index into typefaces and p1 is ignored. A non-numeric string
            // throws NumberFormatException, and an index outside the array throws
            // ArrayIndexOutOfBoundsException.
            val file = typefaces[p2.toInt()]
            fragment.configs.setTerminalTypeface(file)
            EventBus.getDefault().post(TypefaceChangedEvent(file))
        }
    }

    class AutoInputChangeAction(private val fragment: ConfigurationsFragment) : (String) -> Unit {
        override fun invoke(p1: String) {
            fragment.configs.setAutoInputString(p1)
            EventBus.getDefault().post(AutoInputEvent(p1))
        }
    }

    class CopyCodeAction(private val fragment: ConfigurationsFragment, private val code: String) : () -> Unit {
        override fun invoke() {
            fragment.copyText(code)
            Toast.makeText(fragment.context, R.string.copied, Toast.LENGTH_SHORT).show()
        }
    }

    class OpenAffiliateAction(private val fragment: ConfigurationsFragment) : () -> Unit {
        override fun invoke() {
            fragment.startActivity(Intent(fragment.context, JoinAffiliateProgramActivity::class.java))
        }
    }

    object NoOpAction1 : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpAction2 : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpAction3 : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpAction4 : () -> Unit {
        override fun invoke() {
        }
    }

    class SyncToastCallback(private val progressDialog: Dialog, private val fragment: ConfigurationsFragment) : ISucceedCallback {
        override fun onFail(msg: String?) {
            progressDialog.dismiss()
            // msg is ignored, so the user sees only "error:3".
            Toast.makeText(fragment.context, "error:3", Toast.LENGTH_LONG).show()
        }

        override fun onSucceed(data: String?) {
            progressDialog.dismiss()
            Toast.makeText(fragment.context, "succeed", Toast.LENGTH_LONG).show()
        }
    }

    class SyncSucceedCallback(
        private val fragment: ConfigurationsFragment,
        private val configStr: String,
        private val index: Int,
        private val dialog: Dialog,
        private val callback: (Boolean) -> Unit
    ) : ISucceedCallback {
        override fun onFail(msg: String?) {
            // The failure message is shown through sync_failed. Then the dialog closes and
            // callback(false) runs.
            Toast.makeText(fragment.context, fragment.getString(R.string.sync_failed, msg), Toast.LENGTH_LONG).show()
            dialog.dismiss()
            callback.invoke(false)
        }

        override fun onSucceed(data: String?) {
            // The sync time, the in-memory configs and the user manager are all updated before the
            // row and dialog. This way callback(true) runs only after the state is current.
            fragment.configs.updateLastSyncTime()
            // This throws if userInfo became null after SyncAction checked it, because that check
            // runs only before the sync starts.
            fragment.userInfo!!.configs = configStr
            fragment.userManager.updateConfigs(configStr)

            // The pattern gives the day, the abbreviated month, a four-digit year and 24-hour
            // time, in the device's default locale.
            val currentTime = SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(Date())
            // A negative index means there is no list row to refresh, so only the stored state
            // changes.
            if (index >= 0) {
                // The row at index must be a ConfigItem, or this cast throws ClassCastException.
                val item = fragment.settingsAdapter.data[index] as ConfigItem
                item.value = currentTime
                fragment.settingsAdapter.notifyItemChanged(index)
            }
            dialog.dismiss()
            callback.invoke(true)
        }
    }

    class UserNameChangeAction(private val fragment: ConfigurationsFragment, private val index: Int) : (String) -> Unit {
        override fun invoke(p1: String) {
            val userName = p1
            (fragment.settingsAdapter.data[index] as ConfigItem).value = userName
            fragment.configs.setUserName(userName)
            fragment.settingsAdapter.notifyItemChanged(index)
            EventBus.getDefault().post(UserNameChangedEvent(userName))
        }
    }

    class StartUpItemClickListener(
        private val pluginAdapter: PluginPreviewAdapter,
        private val appliedList: MutableList<Int>,
        private val fragment: ConfigurationsFragment
    ) : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val pluginItem = pluginAdapter.getItem(position)
            if (pluginItem != null) {
                // This toggles membership. appliedList has to be the same list that
                // PluginPreviewAdapter reads, or the redrawn row will not show the change.
                if (appliedList.contains(pluginItem.pluginId)) {
                    appliedList.remove(pluginItem.pluginId)
                    fragment.configs.removeStartUpItems(pluginItem.pluginId)
                } else {
                    appliedList.add(pluginItem.pluginId)
                    fragment.configs.addStartUpItems(pluginItem.pluginId)
                }
                pluginAdapter.notifyItemChanged(position)
            }
        }
    }

    class NotificationWhitelistClickListener(
        private val appAdapter: NotificationAppAdapter,
        private val fragment: ConfigurationsFragment,
        private val whiteList: MutableList<String>
    ) : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            val pkg = appAdapter.getItem(position) ?: return
            fragment.logKeyboardChange("click: $pkg")
            // This works the same way as the plugin toggle. whiteList has to be the list that
            // NotificationAppAdapter reads, or the tick will not update on redraw.
            if (!whiteList.contains(pkg)) {
                whiteList.add(pkg)
                fragment.configs.addToNotificationWhiteList(pkg)
            } else {
                whiteList.remove(pkg)
                fragment.configs.removeFromNotificationWhiteList(pkg)
            }
            appAdapter.notifyItemChanged(position)
        }
    }

    class NotificationAppAdapter(
        data: ArrayList<String>,
        private val packageManager: PackageManager,
        private val whiteList: List<String>
    ) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_notification_item, data) {
        override fun convert(helper: BaseViewHolder, pkg: String) {
            // getApplicationInfo and getApplicationIcon throw NameNotFoundException for a package
            // that is not installed. Neither call is caught here.
            helper.setText(R.id.notification_item_label, packageManager.getApplicationLabel(packageManager.getApplicationInfo(pkg, 0)))
            helper.setImageDrawable(R.id.notification_item_icon, packageManager.getApplicationIcon(pkg))
            helper.setImageResource(
                R.id.notification_item_cb,
                if (whiteList.contains(pkg)) R.drawable.ic_tick else R.drawable.ic_white_unticked
            )
        }
    }

    class PluginPreviewAdapter(private val appliedList: List<Int>) : BaseQuickAdapter<PluginItem, BaseViewHolder>(R.layout.item_plugin_preview) {
        override fun convert(helper: BaseViewHolder, item: PluginItem) {
            // The lock overlay is always hidden, whatever the item is.
            helper.setVisible(R.id.layer_locked, false)
            WrapImageLoader.getInstance().displayImage(item.key, helper.getView<ImageView>(R.id.preview_image))
            helper.setVisible(R.id.ic_applied, appliedList.contains(item.pluginId))
        }
    }

    class ThemeListAdapter(data: List<Theme2>) : BaseQuickAdapter<Theme2, BaseViewHolder>(R.layout.item_theme_fixed_height, data) {
        override fun convert(helper: BaseViewHolder, item: Theme2) {
            helper.setVisible(R.id.icon_locked, false)
            WrapImageLoader.getInstance().displayImage(item.previewUrl, R.drawable.theme_placeholder, helper.getView<ImageView>(R.id.screenshot))
        }
    }
}

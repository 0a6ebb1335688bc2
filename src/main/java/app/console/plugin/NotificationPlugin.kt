/*
 * Shows notification events as a scrolling list in a console plugin. EventBus subscribers turn
 * each posted NotificationEvent into a row: the posting package is resolved to a display name
 * through the console's pipe manager, the row is stamped with the receipt time, and it is appended
 * to the one adapter that the RecyclerView from createView renders. Lifecycle events store an
 * enabled flag in configs, show or hide the permission hint, and append a "system" row. Tapping
 * the hint opens the system listener settings, and tapping any row tries to expand the status bar
 * notification panel.
 */
package app.console.plugin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hacker.world.jarvis.ai.R
import info.AppInfo
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.a3is.EnableNotificationHintActivity
import com.ss.arison.plugins.PluginBase
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationPlugin(context: Context, console: Console, displayViewGroup: ViewGroup?) : PluginBase(context, console, displayViewGroup) {


    /**
     * 24-hour time with seconds, for example 14:03:07, with a fixed English locale so the digits
     * do not follow the device locale; live rows, lifecycle rows and the first demo row all use
     * it.
     */
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    /**
     * One list row: the raw event, the resolved app name (may be empty) and a time string that is
     * formatted before the row is built.
     */
    class NotificationItem(val event: NotificationEvent, val displayName: String, val time: String)

    class NotificationAdapter(val console: Console, resId: Int) : BaseQuickAdapter<NotificationItem, BaseViewHolder>(resId) {

        // Both typeface and colors come from casting the console to AdvanceConsole, so any other
        // Console type throws ClassCastException here on every bind.
        override fun convert(helper: BaseViewHolder, item: NotificationItem) {
            helper.setTypeface(R.id.notification_title, (console as AdvanceConsole).typeface)
            helper.setTypeface(R.id.notification_content, (console as AdvanceConsole).typeface)
            helper.setTextColor(R.id.notification_title, Color.WHITE)
            helper.setTextColor(R.id.notification_content, (console as AdvanceConsole).textColor)
            // The title is HTML: the time in a colored font tag, then the name, with empty shown
            // as "system", then the escaped event title so markup in notification text stays
            // literal; for example time 11:05:32, empty name and title "A<b" render as "[11:05:32]
            // system | A<b".
            helper.setText(R.id.notification_title, Html.fromHtml("[<font color='#c8504a'>${item.time}</font>] ${item.displayName.ifEmpty { "system" }} | ${item.event.title?.let { Html.escapeHtml(it) }}"))
            helper.setText(R.id.notification_content, item.event.content)
        }
    }



    /**
     * Created with the plugin rather than in createView, so rows added by the subscribers are kept
     * in this single adapter and shown by whichever view attaches it.
     */
    private val adapter = NotificationAdapter(console, R.layout.layout_item_notification_plugin)

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_plugin_notifications, parent, false)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        // Vertical and not reversed, so rows appended by addData land at the bottom of the list.
        rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.adapter = adapter
        // This touch listener ignores which row was hit: every row click leads to the same panel
        // expansion.
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                expandNotificationPanel()
            }
        })

        val tip = view.findViewById<View>(R.id.tap_for_permission_tv)
        tip.setOnClickListener {
            openListenerSettings(tip)
        }

        // Defaults to false, so the permission hint stays visible until an enabled lifecycle event
        // has stored true.
        val isEnable = configs.getBoolean("notification_plugin_enabled", false)
        tip.visibility = if (isEnable) View.GONE else View.VISIBLE


        // sample notifications shown in demo mode
        if (AppInfo.isDemoMode()) {
            // Only the first demo row uses the current time; the other rows use fixed times, and
            // addData appends them after any rows already present.
            val tm = timeFormat.format(Date())
            adapter.addData(arrayOf(
                NotificationItem(NotificationEvent("Agent Coulson", "Eyes on package. Be in position in 5.", "", null), "abse.pe", tm),
                NotificationItem(NotificationEvent("Donald J. Trump", "What the Democrats are doing is “Obstruction of the Senate. It’s wrong Constitutionally, it’s wrong morally, and it’s wrong politically.”", "", null), "Twitter", "11:01:12"),
                NotificationItem(NotificationEvent("Oliver Queen", "It's CRISIS and everyone is counting on us. Now suit up!", "", null), "Team Arrow", "11:05:32"),
                NotificationItem(NotificationEvent("Peter Parker", "Don't be late buddy. ", "", null), "WhatsApp", "11:12:09")
            ).asList())
        }

        return view
    }

    /**
     * The hint is hidden before the settings screen opens, whether or not access is granted. It
     * only comes back on a disabled lifecycle event or when createView runs again with the flag
     * false. The hint activity is started after the settings intent.
     */
    private fun openListenerSettings(v: View) {
        v.visibility = View.GONE
        context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        EnableNotificationHintActivity.start(context)
    }


    /**
     * Reflection on the hidden StatusBarManager.expandNotificationsPanel, reached through the
     * "statusbar" service name. That name is not a documented constant, hence the lint
     * suppression.
     */
    @SuppressLint("WrongConstant")
    private fun expandNotificationPanel() {
        // Any failure, such as a missing class or method or a refused invocation, is caught and
        // only printed, so the click then has no visible effect.
        try {
            Class.forName("android.app.StatusBarManager").getMethod("expandNotificationsPanel").invoke(context.getSystemService("statusbar"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @org.greenrobot.eventbus.Subscribe
    fun onNotificationEvent(event: NotificationEvent) {

        console.getPipeManager().let {
            // A pipe descriptor built from the event's package is used to look up a pipe. If none
            // matches, the name is empty and the row shows "system".
            val pri = PRI("pipe").addId(2)
            val addExecutable = pri.addExecutable(event.pkg)
            val desc = addExecutable.toString()
            val pipe = ScriptExecutor.getPipe(it, desc)
            val appName = pipe?.displayName ?: ""
            // The timestamp is taken at receipt, not from the event itself.
            adapter.addData(NotificationItem(event, appName, timeFormat.format(Date())))
        }

    }


    @org.greenrobot.eventbus.Subscribe
    fun onNotificationLifecycleEvent(event: NotificationLifecycleEvent) {
        // Status 1 counts as enabled and any other value as disabled. Both branches persist the
        // flag read by createView, update the hint on the current displayView and append a
        // "system" row.
        when (event.status) {
            1 -> {
                configs.set("notification_plugin_enabled", true)
                val tip = displayView.findViewById<View>(R.id.tap_for_permission_tv)
                tip.visibility = View.GONE

                // This local event shadows the lifecycle parameter and is used only to build the
                // confirmation row.
                val event = NotificationEvent("Notification enabled", "Notification has been enabled", "", null)
                adapter.addData(NotificationItem(event, "system", timeFormat.format(Date())))
            }

            else -> {
                configs.set("notification_plugin_enabled", false)
                val tip = displayView.findViewById<View>(R.id.tap_for_permission_tv)
                tip.visibility = View.VISIBLE

                val event = NotificationEvent("Notification disabled", "Notification has been disabled", "", null)
                adapter.addData(NotificationItem(event, "system", timeFormat.format(Date())))
            }
        }


    }

    override fun createTag(): String {
        return "Notifications"
    }

}

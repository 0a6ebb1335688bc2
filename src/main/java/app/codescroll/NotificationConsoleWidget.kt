/*
 * Lists incoming notifications as colored, HTML-formatted entries beside a coding view that plays
 * a fixed banner, and offers a tap target that opens the system notification-listener settings.
 * onCreate reads the config, takes the console's typeface and registers on the default EventBus,
 * and onDestroy unregisters. A NotificationEvent adds an entry. A NotificationLifecycleEvent
 * stores the enabled flag, shows or hides the permission hint and logs an entry. Tapping an entry
 * sends its PendingIntent, if it has one. getView must run before enter or a lifecycle event,
 * because both read the lateinit rootView.
 */
package app.codescroll

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.a3is.EnableNotificationHintActivity
import com.ss.arison.pipes.coding.CodingView
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.feed.NotificationEvent
import indi.shinado.piping.feed.NotificationLifecycleEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.html.Html2

class NotificationConsoleWidget : ArisWidget() {

    private lateinit var rootView: View
    /**
     * Set in onCreate. It holds the notification_plugin_enabled flag, which enter reads and
     * lifecycle events write.
     */
    private lateinit var config: InternalConfigs

    /**
     * Starts as the console's typeface in onCreate and is replaced by setTypeface. getView and
     * each row binding read it.
     */
    private var typeface: Typeface? = null
    /**
     * Stays null until getView runs, or if the layout has no such view. The ?. calls then do
     * nothing.
     */
    private var codingView: CodingView? = null

    /**
     * Handed to the coding view every time enter runs. Its content never changes.
     */
    private val bannerText = "user www-data;\n"+
            "pid /run/nginx.pid;\n"+
            "worker_processes auto;\n"+
            "worker_rlimit_nofile 65535;\n"+
            "\n"+
            "events {\n"+
            "	multi_accept on;\n"+
            "	worker_connections 65535;\n"+
            "}\n"+
            "\n"+
            "http {\n"+
            "	charset utf-8;\n"+
            "	sendfile on;\n"+
            "	tcp_nopush on;\n"+
            "	tcp_nodelay on;\n"+
            "	server_tokens off;\n"+
            "	log_not_found off;\n"+
            "	types_hash_max_size 2048;\n"+
            "	client_max_body_size 16M;\n"+
            "\n"+
            "	include mime.types;\n"+
            "	default_type application/octet-stream;\n"+
            "\n"+
            "	access_log /var/log/nginx/access.log;\n"+
            "	error_log /var/log/nginx/error.log warn;\n"+
            "\n"+
            "	ssl_session_timeout 1d;\n"+
            "	ssl_session_cache shared:SSL:10m;\n"+
            "	ssl_session_tickets off;\n"+
            "\n"+
            "	ssl_dhparam /etc/nginx/dhparam.pem;\n"+
            "\n"+
            "	ssl_protocols TLSv1.2 TLSv1.3;\n"+
            "	ssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:\n"+
            "\n"+
            "	ssl_stapling on;\n"+
            "	ssl_stapling_verify on;\n"+
            "	resolver_timeout 2s;\n"+
            "\n"+
            "	include /etc/nginx/conf.d/*.conf;\n"+
            "	include /etc/nginx/sites-enabled/*;\n"+
            "}\n"+
            "\n"+
            "server {\n"+
            "	listen 443 ssl http2;\n"+
            "	listen [::]:443 ssl http2;\n"+
            "\n"+
            "	server_name example.com;\n"+
            "	set \$base /var/www/example.com;\n"+
            "	root \$base/public;\n"+
            "\n"+
            "	return 301 https://example.com\$request_uri;\n"+
            "}\n"+
            "\n"+
            "server {\n"+
            "	listen 80;\n"+
            "	listen [::]:80;\n"+
            "\n"+
            "	server_name .example.com;\n"+
            "\n"+
            "	include nginxconfig.io/letsencrypt.conf;\n"+
            "\n"+
            "	location / {\n"+
            "		return 301 https://example.com\$request_uri;\n"+
            "	}\n"+
            "}\n"+
            "\n"+
            "\n"+
            "Boot complete. "

    /**
     * Placeholders are $p for the pipe's display name, $t for the time, $T for the title and $m
     * for the content. They are filled in convert and the result is parsed as HTML. String.replace
     * is case-sensitive, so $t and $T do not clash.
     */
    private val promptTemplate = "<font color='#4dff3d'>/** message from \$p</font>\n" +
            "<font color='#4dff3d'>* </font><font color='#b300ff'>@\$t</font>\n" +
            "<font color='#4dff3d'>*/</font>\n" +
            "<font color='#ff0000'>-</font> <font color='#ffffff'>\$T</font>\n" +
            "<font color='#ff0000'>--</font> <font color='#ffffff'>\$m</font>\n" +
            "<font color='#ffd83d'>---- end of message body ----</font>\n"

    /**
     * Only new rows would pick up the color on their own, so notifyDataSetChanged rebinds every
     * row and existing entries take it too.
     */
    override fun setTextColor(textColor: Int) {
        this.textColor = textColor
        codingView?.setTextColor(textColor)

        adapter.notifyDataSetChanged()
    }

    /**
     * Unlike the color, this does not rebind rows. Existing entries keep their old typeface until
     * they are next bound, and the coding view gets it only on the next getView.
     */
    override fun setTypeface(typeface: Typeface) {
        super.setTypeface(typeface)
        this.typeface = typeface
    }

    override fun enter(then: Function0<Unit>, animated: Boolean) {

        // Defaults to false, so the permission hint shows until a lifecycle event with status 1
        // has stored true.
        val enabled = config.getBoolean("notification_plugin_enabled", false)
        rootView.findViewById<View>(ViewIds.tap_4_permission).visibility =
            if (enabled) View.GONE else View.VISIBLE

        if (enabled) {
            // A welcome entry is added on every enter while the flag is set, so repeated entries
            // add repeated welcomes.
            adapter.addData(
                NotificationItem(
                context.packageName, "Notification",
                "System notifications will be displayed here",
                SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())))
        }

        codingView?.setTextAndSize(bannerText, 5)
        then()
    }

    override fun getView(parent: ViewGroup?): View {
        // Each call inflates a fresh layout and replaces rootView and codingView. The one adapter
        // is attached to the new list, so the entries collected so far carry over.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_console_notification, parent, false)
        codingView = rootView.findViewById(ViewIds.codingView)
        codingView?.setTypeface(typeface)
        rootView.findViewById<RecyclerView>(ViewIds.recyclerView).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.adapter = adapter
            // The listener's own adapter parameter shadows the field, so
            // this@NotificationConsoleWidget is used to reach the widget's adapter. Entries
            // without an intent do nothing. Any exception from send, for instance a cancelled
            // PendingIntent, is swallowed.
            it.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    try {
                        this@NotificationConsoleWidget.adapter.getItem(position)?.intent?.send()
                    } catch (e: Exception) {
                    }
                }
            })
        }

        // A tap hides the hint at once, opens the listener settings, then starts the hint activity
        // on top. The hint shows again after a lifecycle event with a status other than 1, or on
        // the next enter while the flag is still false.
        rootView.findViewById<View>(ViewIds.tap_4_permission).apply {
            setOnClickListener {
                visibility = View.GONE

                this@NotificationConsoleWidget.context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))

                EnableNotificationHintActivity.start(this@NotificationConsoleWidget.context)
            }
        }
        return rootView
    }

    /**
     * Registration here pairs with the unregister in onDestroy. Events can arrive before getView.
     * onNotificationEvent touches only the adapter, while onNotificationLifecycleEvent also needs
     * rootView.
     */
    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)
        this.config = InternalConfigs(context)
        this.typeface = (console as DeviceConsole).typeface
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no threadMode set, EventBus delivers on the thread that posted the event. The adapter
     * update therefore runs on that thread.
     */
    @Subscribe
    fun onNotificationEvent(event: NotificationEvent) {
        adapter.addData(NotificationItem(event.pkg, event.title, event.content,
            SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date()),
            event.intent))
    }

    @Subscribe
    fun onNotificationLifecycleEvent(event: NotificationLifecycleEvent) {

        // Only status 1 counts as enabled. Any other value is treated as disabled.
        when (event.status) {
            1 -> {
                config.set("notification_plugin_enabled", true)

                rootView.findViewById<View>(ViewIds.tap_4_permission).visibility = View.GONE
                adapter.addData(NotificationItem("", "Notification Lifecycle",
                    "Notification has been enabled",
                    SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())))
            }
            else -> {
                config.set("notification_plugin_enabled", false)

                rootView.findViewById<View>(ViewIds.tap_4_permission).visibility = View.VISIBLE
                adapter.addData(NotificationItem("", "Notification Lifecycle",
                    "Notification has been disabled",
                    SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date())))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        this.codingView?.stop()
    }

    override fun onResume() {
        // hasPaused is read before super.onResume runs, so it reflects the state from before this
        // resume.
        if (hasPaused) {
            this.codingView?.start()
        }
        super.onResume()
    }

    /**
     * White until setTextColor is called. convert reads it at bind time, so declaring it after the
     * methods makes no difference.
     */
    private var textColor: Int = Color.WHITE

    /**
     * One adapter lives for the whole widget and keeps every entry added. Nothing removes entries,
     * so the list grows with each event.
     */
    private val adapter: BaseQuickAdapter<NotificationItem, BaseViewHolder>
            = object : BaseQuickAdapter<NotificationItem, BaseViewHolder>(LayoutIds.layout_item_notification) {

        override fun convert(helper: BaseViewHolder, item: NotificationItem) {
            // Looks up a pipe from a PRI string built from the entry's package. When no pipe is
            // found, as for lifecycle entries whose package is "", the name is left empty.
            val pipe = ScriptExecutor.getPipe(console.getPipeManager(), "${PRI("pipe").addId(2).addExecutable(item.pkg)}")
            helper.setTextColor(ViewIds.notification, textColor)
            helper.setTypeface(ViewIds.notification, typeface)

            helper.setText(ViewIds.notification, Html2.fromHtml(promptTemplate
                .replace("\$t", item.time)
                .replace("\$p", pipe?.displayName ?: "")
                .replace("\$T", item.title)
                .replace("\$m", item.content)))
        }
    }

    /**
     * time is already formatted as HH:mm:ss. intent is null for entries the widget creates itself,
     * so tapping those does nothing.
     */
    private class NotificationItem(val pkg: String, val title: String, val content: String, val time: String,
        val intent: PendingIntent? = null)
}

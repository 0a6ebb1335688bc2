/*
 * Home screen terminal activity that builds the startup text, runs configured startup pipes and
 * forwards pipe-start events. Startup waits on onSystemReady, while the init text is written once
 * onWidgetsReady fires.
 */
package app.terminal

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.widget.TextView
import app.launcher.TutorialActivity
import app.res.StartPipeEvent
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.berris.news.WebviewActivity
import com.ss.views.TerminalLineView
import hacker.world.jarvis.ai.R
import indi.shinado.piping.pipes.SystemInfo
import indi.shinado.piping.pipes.impl.action.IPPP
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.Subscribe
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class HomeTerminalActivity : TutorialActivity(), IPPP {

    // Runs the configured startup widgets one after another, retrying until the system is ready
    private fun launchStartupPipes() {
        // While the system is not ready, this re-posts itself every 750 ms through retryStartUp
        // until it is.
        if (isSystemReady) {
            // startUpItems is a ';'-separated id list. For "3;;7" the empty piece is skipped, and
            // ids 3 and 7 run after 600 ms and 1200 ms. Each non-empty piece must parse as an Int.
            val list = configurations.startUpItems.split(";")
            log("start item: $list")
            val ids = ArrayList<Int>()
            for (id in list) {
                if (id.isNotEmpty()) ids.add(id.toInt())
            }
            ids.forEachIndexed { i, id ->
                getHandler().postDelayed({ runPipeWidget(id) }, 600L * (1 + i))
            }
        } else {
            getHandler().postDelayed({ retryStartUp() }, 750L)
        }
    }

    private fun HomeTerminalActivity.runPipeWidget(item: Int) {
        // Takes the default pipe of base pipe 58 and passes the id as a "?widgetId=" query in its
        // executable.
        val pipe = Pipe(pipeManager.getBasePipeById(58).defaultPipe)
        pipe.executable = "?widgetId=$item"
        pipe.startExecution()
    }

    private fun retryStartUp() {
        launchStartupPipes()
    }

    @SuppressLint("WrongViewCast")
    override fun getLoadingWallpaperView(): View = findViewById<View>(R.id.loading_wallpaper_view) as View

    override fun getWallpaperPreview(): View = findViewById<View>(R.id.wallpaperPreview) as View

    override fun getInitString(): String {
        // Each "//" becomes a line break, then $-tokens are replaced in order. Text substituted
        // earlier is scanned by later replacements, so a user name containing "$d" also gets
        // expanded. "hh" is a 12-hour clock with no AM/PM marker.
        var init = configurations.initText.replace(Regex("//"), "\n")
        val timeInString = SimpleDateFormat("hh:mm:ss", Locale.ENGLISH).format(Date())
        init = init.replace("\$t", timeInString)
        init = init.replace("\$v", SystemInfo(this).versionName)
        init = init.replace("\$u", configurations.userName)
        init = init.replace("\$o", Build.VERSION.CODENAME)
        init = init.replace("\$d", Build.DEVICE)
        init = init.replace("\$h", Build.HARDWARE)
        init = init.replace("\$p", Build.MODEL)
        init = init.replace("\$m", Build.MANUFACTURER)
        init = init.replace("\$b", Build.BOARD)
        init = init.replace("\$l", Build.BOOTLOADER)
        init = init.replace("\$f", Build.FINGERPRINT)
        return init
    }

    @Subscribe
    fun onStartPipeEvent(event: StartPipeEvent) {
        Pipe(pipeManager.getBasePipeById(event.id).defaultPipe).startExecution()
    }

    override fun onSystemReady() {
        super.onSystemReady()
        launchStartupPipes()
    }

    override fun onWidgetsReady() {
        super.onWidgetsReady()
        // The console and its slots stand: the init text is its first output, once a start.
        input(getInitString())
    }

    override fun setContentView() {
        setContentView(R.layout.home_terminal)
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        findViewById<TerminalLineView>(R.id.result_div_lv)?.setColor(color)
        findViewById<TextView>(R.id.result_div_tv1)?.setTextColor(color)
        findViewById<TextView>(R.id.result_div_tv2)?.setTextColor(color)
    }

    override fun start(url: String) {
        WebviewActivity.start(this, url)
    }

    override fun testPPP() {
        // The loading overlay is dismissed in both callbacks, so it never stays open after the
        // query ends.
        val loading = displayStringInWindowOverlay("loading....", null)
        // Fetches the 20 newest Purchases rows by createdAt, newest first.
        SaasFactory.getQuery(this, "Purchases").orderByDescending("createdAt")
            .limit(20).find(
            object : IFoundCallback {
                override fun found(users: MutableList<ISObject>?) {
                    loading.dismiss({})
                    val format: Format = SimpleDateFormat("dd/MM HH:mm")
                    // A null or empty result closes the loader and shows nothing. Otherwise each
                    // row becomes one line, for example "05/03 14:20 | gold | some.package | 1.99"
                    // for sku "premium_gold".
                    if (users != null && users.isNotEmpty()) {
                        val sb = StringBuilder()
                        for (user in users) {
                            sb.append(format.format(user.getDate("createdAt").time))
                            sb.append(" | ")
                            val sku = user.getString("sku")
                            sb.append(sku.replace("premium_", ""))
                            sb.append(" | ")
                            sb.append(user.getString("packageName"))
                            sb.append(" | ")
                            sb.append(user.getString("price"))
                            sb.append("\n")
                        }
                        displayStringInWindowOverlay(sb.toString(), null)
                    }
                }

                override fun onFailed(errorMsg: String?) {
                    // The error text goes to the terminal only after the loader closes, and a null
                    // message is replaced with a fixed string.
                    loading.dismiss({ input(errorMsg ?: "error: msg is null") })
                }
            }
        )
    }

}

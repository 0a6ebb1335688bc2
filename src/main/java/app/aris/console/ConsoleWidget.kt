/*
 * Shows a console-style widget whose CodingView panels display fixed multi-line script text.
 * getView inflates the layout once and caches it in rootView. enter and setTextColor both work
 * through that cached view, so they change nothing until getView has run. enter fills four panels
 * and then runs its callback, while setTextColor also recolours a fifth panel, text5, which enter
 * gives no text.
 */
package app.aris.console

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.pipes.coding.CodingView

class ConsoleWidget : ArisWidget() {

    /**
     * Null until the first getView call; after that it always holds the same inflated layout.
     */
    private var rootView: View? = null

    private val bootText = "aris console version 3.2\n" +
            "Parsing system variable…\n" +
            "{  :[system.execute()] ()\n" +
            ">_ color='#C8504A'\n" +
            ">>>>_ init process\n" +
            ">>>>_ system ready\n" +
            "Initializing Protocol Aris...\n" +
            "Initialization completed.\n" +
            "Aris Console version 3.2"

    private val initText = "....__IDESERVICE={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__TPE_STDIO={}\n" +
            "....__PTD_STDIO={}\n" +
            "....__IDECONSOLE={}\n" +
            "....__IDEPROFILES={}\n" +
            "##############\n" +
            "signal=0"

    private val authText = "wsp_stp_auth_build.bui\n" +
            " Account:******\n" +
            " Password:***************\n" +
            " Access granted\n" +
            " Loading configurations...\n" +
            " Loading local variables...\n" +
            " Loading remote variables...\n" +
            " Loading users status..."

    private val nginxText = "user www-data;\n" +
            " pid /run/nginx.pid;\n" +
            " worker_processes auto;\n" +
            " worker_rlimit_nofile 65535;\n" +
            " events {\n" +
            " \ttypes_hash_max_size 2048;\n" +
            " \tclient_max_body_size 16M;\n" +
            " \tmulti_accept on;\n" +
            " \ttest_mode off;\n" +
            "}"


    /**
     * If rootView is still null, the panels are skipped but then still runs, so callers go on even
     * when nothing was shown.
     */
    override fun enter(then: () -> Unit, withAnimation: Boolean) {

        rootView?.run {

            // Each lookup uses ?. so a layout lacking one of these ids skips that panel instead of
            // throwing.
            findViewById<CodingView>(ViewIds.text1)?.setTextAndSize(bootText, 4)
            findViewById<CodingView>(ViewIds.text2)?.setTextAndSize(initText, 4)
            findViewById<CodingView>(ViewIds.text3)?.setTextAndSize(authText, 4)
            findViewById<CodingView>(ViewIds.text4)?.setTextAndSize(nginxText, 4)

        }

        then.invoke()

    }

    /**
     * Inflates with attachToRoot false, so the caller adds the view to group; later calls return
     * the cached view and ignore group.
     */
    override fun getView(group: ViewGroup?): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_land_coding, group, false)
        }
        return rootView!!
    }

    /**
     * Has no effect before getView; text5 is coloured here even though enter sets no text on it.
     */
    override fun setTextColor(color: Int) {
        rootView?.run {
            findViewById<CodingView>(ViewIds.text1)?.setTextColor(color)
            findViewById<CodingView>(ViewIds.text2)?.setTextColor(color)
            findViewById<CodingView>(ViewIds.text3)?.setTextColor(color)
            findViewById<CodingView>(ViewIds.text4)?.setTextColor(color)
            findViewById<CodingView>(ViewIds.text5)?.setTextColor(color)
        }
    }
}

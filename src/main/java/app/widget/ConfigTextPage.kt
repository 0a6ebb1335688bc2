/*
 * Shows five fixed blocks of console-style text in a layout that is inflated once and reused.
 * getView inflates widget_texts on first use and caches it in rootView. enter then writes one text
 * constant into each of the five CodingView children, and setTextColor recolours the same five.
 * Both methods reach the views only through rootView, so before getView has run they silently do
 * nothing.
 */
package app.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.arison.pipes.coding.CodingView

class ConfigTextPage : AbstractWidget(){


    /**
     * Null until the first getView call; the other methods use safe calls on it instead of
     * failing.
     */
    private var rootView: View? = null

    /**
     * Each constant below feeds one view in enter, in declaration order, text1 through text5.
     */
    private val welcomeText = "aris console version " +
            "3.2\n" +
            "Parsing system variable…\n" +
            "{  :[system.execute()] ()\n" +
            ">_ color='#C8504A'\n" +
            ">>>>_ system ready\n" +
            "Initializing Protocol Aris...\n" +
            "Initialization completed.\n" +
            "Aris Console version 3.2"

    private val idePrefixText = "....__IDESERVICE={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__TPE_STDIO={}\n" +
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
            " Loading users status..."

    private val nginxText = "user www-data;\n" +
            " pid /run/nginx.pid;\n" +
            " worker_processes auto;\n" +
            " worker_rlimit_nofile 65535;\n" +
            " events {\n" +
            " \ttypes_hash_max_size 2048;\n" +
            " \tmulti_accept on;\n" +
            " \ttest_mode off;\n" +
            "}"

    private val nginxHttpText = "http {\n" +
            "\tcharset utf-8;\n" +
            " \tsendfile on;\n" +
            " \ttcp_nopush on;\n" +
            " \ttcp_nodelay on;\n" +
            " \ttypes_hash_max_size 2048;\n" +
            "}" +
            "server {\n" +
            "\tlisten 80;\n" +
            "\tlisten [::]:80;\n"

    /**
     * then() runs even when nothing has been inflated yet, and enterAnimationEnable is not
     * consulted.
     */
    override fun enter(then: Function0<Unit>, enterAnimationEnable: Boolean) {
        rootView?.findViewById<CodingView>(ViewIds.text1)?.setTextAndSize(welcomeText, 4)
        rootView?.findViewById<CodingView>(ViewIds.text2)?.setTextAndSize(idePrefixText, 4)
        rootView?.findViewById<CodingView>(ViewIds.text3)?.setTextAndSize(authText, 4)
        rootView?.findViewById<CodingView>(ViewIds.text4)?.setTextAndSize(nginxText, 4)
        rootView?.findViewById<CodingView>(ViewIds.text5)?.setTextAndSize(nginxHttpText, 4)
        then()
    }

    /**
     * Inflates with attachToRoot false, so the caller adds the view to group; later calls return
     * the cached view whatever group is passed.
     */
    override fun getView(group: ViewGroup): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_texts, group, false)
        }
        return rootView!!
    }

    /**
     * Before getView this changes nothing, and the colour is not kept for a view inflated later.
     */
    override fun setTextColor(textColor: Int) {
        rootView?.findViewById<CodingView>(ViewIds.text1)?.setTextColor(textColor)
        rootView?.findViewById<CodingView>(ViewIds.text2)?.setTextColor(textColor)
        rootView?.findViewById<CodingView>(ViewIds.text3)?.setTextColor(textColor)
        rootView?.findViewById<CodingView>(ViewIds.text4)?.setTextColor(textColor)
        rootView?.findViewById<CodingView>(ViewIds.text5)?.setTextColor(textColor)
    }
}

/*
 * Drives a console text display inside a plugin launcher. createRootView inflates a layout holding
 * the display area and a plugins container. enter binds a ConsoleViewController to that area with
 * the console's typeface, colour and size, then prints the start-up text. Input without a callback
 * is launched as an activity when it parses as a ShareIntent; all other input is printed. The
 * style setters pass each change to both the base class and the display.
 */
package app.codescroll

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.widget.BasePluginLauncher
import app.widget.WidgetItem
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.pipes.impl.ShareIntent
import console.display.ConsoleViewController
import info.AppInfo

class TerminalWidget(id: Int, widget: WidgetItem) : BasePluginLauncher(id, widget),
    ConsoleInput {
    private var displayView: ViewGroup? = null
    private var pluginsContainer: ViewGroup? = null
    /**
     * A configured initText replaces the default, and the default is used when configs is null or
     * has no such key. "$" and "v" are joined so Kotlin does not read $v as a template; this
     * leaves a literal $v, which enter replaces with the app version.
     */
    private val initText = widget.configs?.run {
        if (has("initText")) {
            getString("initText")
        } else {
            "wsp_stp_auth_build.bui\nAccount:******\nPassword:***************\nAccess granted\nLoading configurations...\nLoading variables...\nLoading system config...\nInitializing Protocol Aris...\nInitialization completed.\nAris Console version " +
                    "$" +
                    "v"
        }
    }
        ?: "wsp_stp_auth_build.bui\nAccount:******\nPassword:***************\nAccess granted\nLoading configurations...\nLoading variables...\nLoading system config...\nInitializing Protocol Aris...\nInitialization completed.\nAris Console version " +
        "$" +
        "v"
    private val display = ConsoleViewController()

    override fun clear() {
        display.clearConsole(true)
    }

    override fun enter(then: () -> Unit, animate: Boolean) {
        // displayView is set only in createRootView, so that must run before enter or the !!
        // throws.
        display.bindView(context, console, displayView!!)
        display.setTypeface((console as DeviceConsole).typeface)
        display.setTextColor((console as DeviceConsole).textColor)
        display.setTextSize((console as DeviceConsole).textSize)

        // The callback is empty, so nothing waits for the text to finish showing.
        display.addMessage(initText.replace("\$v", AppInfo.getVersion())) {

        }

        super.enter(then, animate)
    }


    override fun input(string: String, callback: OnMessageDisplayedCallback?) {
        // Text that parses as a ShareIntent starts its activity and is not printed; if parsing
        // gives null or starting throws, the text is printed instead.
        if (callback == null) {
            val intent: ShareIntent? = ShareIntent.from(string)
            if (intent != null) {
                try {
                    context.startActivity(intent.toIntent())
                    return
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        display.addMessage(string, callback)

    }

    /**
     * Same as passing no callback, so this overload may also launch a ShareIntent.
     */
    override fun input(string: String) {
        input(string, null)
    }


    override fun createRootView(group: ViewGroup?): ViewGroup {
        val inflater = LayoutInflater.from(context)
            .inflate(LayoutIds.widget_console_display_plugins, group, false) as ViewGroup
        displayView = inflater
        pluginsContainer = inflater.findViewById(ViewIds.plugins)
        return inflater
    }

    override fun getPluginContainer(): ViewGroup? {
        return pluginsContainer
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        display.setTextColor(color)
    }

    override fun setTextSize(size: Int) {
        super.setTextSize(size)
        display.setTextSize(size)
    }

    override fun setTypeface(typeface: Typeface) {
        super.setTypeface(typeface)
        display.setTypeface(typeface)
    }
}

package app.codescroll

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hacker.world.jarvis.ai.R.layout as LayoutIds
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.pipes.impl.ShareIntent
import com.ss.aris.open.widget.ArisWidget
import console.display.ConsoleViewController
import info.AppInfo

/**
 * With a null text, enter() shows a built-in boot message instead.
 */
class DisplayConsoleWidget(private val text: String?) : ArisWidget(),
    ConsoleInput {

    private lateinit var rootView: View
    private val textPresenter = ConsoleViewController()

    override fun clear() {
        textPresenter.clearConsole(true)
    }

    /**
     * Needs getView() first, which binds the presenter to its view; here it is given the console's
     * current style.
     */
    override fun enter(then: Function0<Unit>, animated: Boolean) {
        textPresenter.setTypeface((console as DeviceConsole).typeface)
        textPresenter.setTextColor((console as DeviceConsole).textColor)
        textPresenter.setTextSize((console as DeviceConsole).textSize)
        // "$v" (written ${'$'}v in the raw string) is filled in with the app version, as the
        // terminal does with its init text.
        textPresenter.addMessage((text ?: """wsp_stp_auth_build.bui
Account:******
Password:***************
Access granted
Loading configurations...
Loading variables...
Loading system config...
Initializing Protocol Aris...
Initialization completed.
Aris Console version ${'$'}v""").replace("\$v", AppInfo.getVersion())) {
            // Do nothing.
        }
        then.invoke()
    }

    override fun getView(parent: ViewGroup): View {
        // Inflated once and then reused, so the presenter keeps its binding across calls. Bound
        // here, text put in before enter() (the console's init text) is kept.
        if (!::rootView.isInitialized) {
            rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_console_display, parent, false)
            textPresenter.bindView(context, console, rootView)
        }
        return rootView
    }

    override fun input(input: String) {
        input(input, null)
    }

    /**
     * Without a callback, input that parses as a share intent is launched and not shown. If
     * launching fails, it falls through and is shown as text. With a callback, input is always
     * shown so the callback can fire.
     */
    override fun input(input: String, callback: OnMessageDisplayedCallback?) {
        if (callback == null) {
            ShareIntent.from(input)?.let {
                try {
                    context.startActivity(it.toIntent())
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        textPresenter.addMessage(input, callback)
    }

    override fun setTextColor(textColor: Int) {
        textPresenter.setTextColor(textColor)
    }

    override fun setTextSize(size: Int) {
        super.setTextSize(size)
        textPresenter.setTextSize(size)
    }

    override fun setTypeface(typeface: Typeface) {
        super.setTypeface(typeface)
        textPresenter.setTypeface(typeface)
    }
}

/*
 * Console plugin view whose layout holds a terminal window and a title line. initView must run
 * before setTitleColor or runAfterAnimation, because both use the lateinit views it looks up.
 * Title colour goes to the line, the config button and the terminal.
 */
package console

import android.view.View
import android.view.ViewGroup
import com.ss.arison.plugins.AbsPluginView
import com.ss.arison.plugins.PluginHost
import com.ss.views.TerminalWindowView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

class ClassicConsole : AbsPluginView() {

    lateinit var terminalWindow: TerminalWindowView
    override fun getLayoutId(): Int {
        return LayoutIds.layout_console_classic
    }

    lateinit var titleLine : View
    override fun initView(iTerminal: PluginHost, group: ViewGroup?) {
        super.initView(iTerminal, group)

        terminalWindow = rootView.findViewById(ViewIds.terminal_console)
        titleLine = rootView.findViewById(ViewIds.title_layout_line)
    }


    override fun setTitleColor(color: Int) {
        super.setTitleColor(color)

        titleLine.setBackgroundColor(color)
        configButton.setColorFilter(color)
        terminalWindow.setColor(color)
    }

    override fun runAfterAnimation(then: () -> Unit) {

        // The config button layout appears and the host continuation runs only when the terminal's
        // start callback fires, after its animation.
        terminalWindow.start(false) {
            rootView.findViewById<View>(ViewIds.config_button_layout)?.visibility = View.VISIBLE
            then.invoke()
        }
    }
}

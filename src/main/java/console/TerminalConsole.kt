/*
 * Console plugin view that keeps the base title colouring, runs the continuation first, and only
 * then makes the config button visible.
 */
package console

import android.view.View
import com.ss.arison.plugins.AbsPluginView
import hacker.world.jarvis.ai.R.layout as LayoutIds

class TerminalConsole : AbsPluginView() {

    override fun getLayoutId(): Int {
        return LayoutIds.layout_console_terminal
    }

    override fun runAfterAnimation(then: () -> Unit) {

        then.invoke()
        configButton.visibility = View.VISIBLE
    }
}

/*
 * Console plugin view with an empty layout, whose title and post-animation steps both call the
 * continuation directly without the base implementations.
 */
package console

import com.ss.arison.plugins.AbsPluginView
import hacker.world.jarvis.ai.R.layout as LayoutIds

class NoneConsole : AbsPluginView() {

    override fun getLayoutId(): Int {
        return LayoutIds.layout_console_none
    }

    override fun showTitle(then: () -> Unit) {
        then.invoke()
    }

    override fun runAfterAnimation(then: () -> Unit) {
        then.invoke()
    }


}

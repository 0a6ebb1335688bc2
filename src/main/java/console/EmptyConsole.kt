/*
 * Console plugin view with only a title line, which initView looks up, so initView must run before
 * setTitleColor tints the line and config button. No animation is played: runAfterAnimation shows
 * the config button layout at once and then calls the continuation.
 */
package console

import android.view.View
import android.view.ViewGroup
import com.ss.arison.plugins.AbsPluginView
import com.ss.arison.plugins.PluginHost
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

class EmptyConsole : AbsPluginView() {

    override fun getLayoutId(): Int {
        return LayoutIds.layout_console_empty
    }

    lateinit var titleLine : View
    override fun initView(iTerminal: PluginHost, group: ViewGroup?) {
        super.initView(iTerminal, group)
        titleLine = rootView.findViewById(ViewIds.title_layout_line)
    }


    override fun setTitleColor(color: Int) {
        super.setTitleColor(color)

        titleLine.setBackgroundColor(color)
        configButton.setColorFilter(color)
    }

    override fun runAfterAnimation(then: () -> Unit) {
        rootView.findViewById<View>(ViewIds.config_button_layout)?.visibility = View.VISIBLE
            then.invoke()
    }
}

/*
 * Console plugin view styled as a window. initView titles it from the host's tag, and
 * setTitleColor replaces the base colouring with a translucent bar and boundary and a solid title
 * background.
 */
package console

import android.view.View
import android.view.ViewGroup
import com.ss.arison.plugins.AbsPluginView
import com.ss.arison.plugins.PluginHost
import com.ss.arison.views.BoundaryView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

class WindowConsole : AbsPluginView() {

    override fun getLayoutId(): Int {
        return LayoutIds.layout_console_window
    }

    override fun initView(iTerminal: PluginHost, group: ViewGroup?) {
        super.initView(iTerminal, group)

        // An empty tag falls back to the fixed default title. If titleView is absent, no title is
        // set.
        iTerminal.getTag().apply {
            titleView?.text = if (isEmpty()) "WINDOW L30089" else this
        }
    }

    override fun setTitleColor(color: Int) {
        // Alpha 102 of 255 is about 40% opacity, so 0xFF00FF00 becomes 0x6600FF00.
        val barColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 102)
        rootView.findViewById<View>(ViewIds.bar).setBackgroundColor(barColor)
        rootView.findViewById<BoundaryView>(ViewIds.boundaryView).setBoundaryColor(barColor)
        titleView?.setBackgroundColor(color)
    }

    override fun runAfterAnimation(then: () -> Unit) {
        then.invoke()
        configButton.visibility = View.VISIBLE
    }
}

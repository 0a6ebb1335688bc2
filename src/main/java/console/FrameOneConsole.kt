/*
 * Console plugin view that supplies the first frame layout, runs the continuation immediately and
 * ignores title colour changes.
 */
package console

import com.ss.arison.plugins.AbsPluginView
import hacker.world.jarvis.ai.R.layout as LayoutIds

class FrameOneConsole : AbsPluginView() {

    override fun getLayoutId(): Int {
        return LayoutIds.layout_console_frame_1
    }

    override fun runAfterAnimation(then: () -> Unit) {
        then.invoke()
    }


    override fun setTitleColor(color: Int) {
    }
}

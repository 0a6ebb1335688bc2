/*
 * Shows a MatrixEffect view that is created once at construction and returned from createView. It
 * starts when the terminal becomes ready or the plugin resumes, and stops when the plugin pauses
 * or unregisters events.
 */
package app.console.plugin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import com.ss.arison.plugins.imp.MatrixEffect

class MatrixPlugin(context: Context, console: Console, viewGroup: ViewGroup?) :
        PluginBase(context, console, viewGroup) {
    /**
     * Created eagerly with the constructor context, so the same view instance is returned each
     * time createView is called.
     */
    private val rainView = MatrixEffect(context, null)

    override fun getTag() = "matrix"

    override fun createView(viewGroup: ViewGroup): View {
        return rainView
    }

    override fun unregisterEvents() {
        super.unregisterEvents()
        rainView.stop()
    }

    override fun pausePlugin() {
        super.pausePlugin()
        rainView.stop()
    }

    override fun resumePlugin() {
        super.resumePlugin()
        rainView.start()
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        rainView.start()
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        rainView.setColor(level)
    }
}

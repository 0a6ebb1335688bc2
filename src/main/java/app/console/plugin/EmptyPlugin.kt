/*
 * Minimal plugin that inflates an empty layout as its view. It overrides the single-tap handler
 * with an empty body and no super call, so a tap does nothing here.
 */
package app.console.plugin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.PluginBase
import hacker.world.jarvis.ai.R

class EmptyPlugin(context: Context, console: Console, root: ViewGroup?) : PluginBase(context, console, root) {

    override fun handleSingleTap(view: View) {

    }

    override fun createView(viewGroup: ViewGroup): View {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_plugin_empty, viewGroup, false)
    }
}

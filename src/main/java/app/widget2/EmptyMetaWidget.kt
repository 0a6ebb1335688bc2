/*
 * A placeholder widget whose root view is a bare, empty View and whose preview style ignores the
 * theme color, so it shows nothing.
 */
package app.widget2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import com.ss.aris.open.console.impl.AdvanceConsole

class EmptyMetaWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData)
    : BaseMetaWidget(context, console, metaWidget) {

    override fun setPreviewStyle(color: Int) {
    }

    override fun createRootView(viewGroup: ViewGroup): View {
        return View(context, null)
    }
}

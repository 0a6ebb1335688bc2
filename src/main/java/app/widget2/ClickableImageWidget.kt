/*
 * Shows a configurable image, optionally over a base image, both loaded from URLs in the widget
 * config. The images are tinted with the preview color unless the config turns that off.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.common.WrapImageLoader
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

class ClickableImageWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseMetaWidget(context, console, metaWidget) {

    /**
     * Throws if the widget has no config at all; missing keys instead fall back to empty URLs and
     * tinting on.
     */
    private val config = metaWidget.configs!!
    private val clickableDrawableUrl = if (config.has("clickableDrawableUrl")) config.getString("clickableDrawableUrl") else ""
    private val baseDrawableUrl = if (config.has("baseDrawableUrl")) config.getString("baseDrawableUrl") else ""
    private val shouldApplyColor = if (config.has("shouldApplyColor")) config.getBoolean("shouldApplyColor") else true

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_clickable_image, viewGroup, false)
        // The base image is loaded only when a URL is given, while the clickable image is always
        // passed to the loader, even with an empty URL.
        if (baseDrawableUrl.isNotEmpty()) {
            WrapImageLoader.getInstance().displayImage(baseDrawableUrl, view.findViewById<ImageView>(ViewIds.clickable_base))
        }

        WrapImageLoader.getInstance().displayImage(clickableDrawableUrl, view.findViewById<ImageView>(ViewIds.clickable_image))
        return view
    }

    override fun setPreviewStyle(color: Int) {
        if (shouldApplyColor) {
            rootView.findViewById<ImageView>(ViewIds.clickable_image).setColorFilter(color)
            rootView.findViewById<ImageView>(ViewIds.clickable_base).setColorFilter(color)
        }
    }
}

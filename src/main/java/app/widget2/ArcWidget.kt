/*
 * Shows a two-layer arc widget, each layer an image, a rotating arc and a label, inflated from one
 * layout. The label text is read once from the optional config. setPreviewStyle tints every part
 * with one color, drawing the foreground arc half transparent, and runAfter starts two endless
 * counter-rotating spins and then calls back.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.ss.aris.open.console.impl.AdvanceConsole
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

class ArcWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseMetaWidget(context, console, metaWidget) {

    private val config = metaWidget.configs
    /**
     * Null when there is no config or it lacks main_text; createRootView then shows a fixed
     * fallback label.
     */
    private val mainText = if (config != null && config.has("main_text")) config.getString("main_text") else null

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_arc, viewGroup, false)
        val textView = view.findViewById<TextView>(ViewIds.arc_foreground_tv)
        textView.text = mainText ?: "Jarvis"

        return view
    }

    override fun setPreviewStyle(color: Int) {
        // Keeps the RGB and sets alpha to 0x88 (136/255), so 0xFF00FF00 becomes 0x8800FF00.
        val color2 = ColorUtils.setAlphaComponent(color, 0x88)

        rootView.findViewById<ImageView>(ViewIds.arc_foreground).setColorFilter(color)
        rootView.findViewById<ImageView>(ViewIds.arc_foreground_arc).setColorFilter(color2)
        rootView.findViewById<TextView>(ViewIds.arc_foreground_tv).setTextColor(color)

        rootView.findViewById<ImageView>(ViewIds.arc_background).setColorFilter(color)
        rootView.findViewById<ImageView>(ViewIds.arc_background_arc).setColorFilter(color)
        rootView.findViewById<TextView>(ViewIds.arc_background_tv).setTextColor(color)
    }

    override fun runAfter(then: () -> Unit) {
        // Pivots at the view's centre and makes one clockwise turn per 8 s at constant speed,
        // repeating forever.
        var rotateAnimation = RotateAnimation(
            0f, 360f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 8000
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        rootView.findViewById<View>(ViewIds.arc_foreground_arc).startAnimation(rotateAnimation)

        // Turns the opposite way and faster, 7.2 s per turn, so the two arcs drift against each
        // other.
        rotateAnimation = RotateAnimation(
            360f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 7200
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        rootView.findViewById<View>(ViewIds.arc_background_arc).startAnimation(rotateAnimation)
        // Called right away, not after the animations, which never finish.
        then()
    }
}

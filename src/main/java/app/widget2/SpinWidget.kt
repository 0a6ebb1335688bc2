/*
 * Stacks three images from config paths (a background, a base layer and a top layer) and spins the
 * two upper layers in opposite directions without stopping. createRootView loads the images,
 * setPreviewStyle optionally tints the two upper layers, and runAfter starts the rotations. Both
 * of the latter go through rootView, so they rely on the root view already being created.
 */
package app.widget2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.common.WrapImageLoader

class SpinWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData) : BaseMetaWidget(context, console, metaWidget) {

    /**
     * The non-null assertion throws at construction if the widget has no configs, unlike the
     * widget that reads each key defensively.
     */
    private val configs = metaWidget.configs!!

    private val baseLayerDrawable = if (configs.has("drawableBaseLayer")) configs.getString("drawableBaseLayer") else ""
    private val topLayerDrawable = if (configs.has("drawableTopLayer")) configs.getString("drawableTopLayer") else ""
    private val backgroundDrawable = if (configs.has("drawableBackground")) configs.getString("drawableBackground") else ""
    /**
     * Defaults to true, so tinting is applied unless the config turns it off.
     */
    private val shouldApplyColor = if (configs.has("shouldApplyColor")) configs.getBoolean("shouldApplyColor") else true

    override fun createRootView(parent: ViewGroup): View {
        val root = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_spin, parent, false)
        // The images are loaded through WrapImageLoader using the configured strings, or the empty
        // default when a key is absent.
        WrapImageLoader.getInstance()
            .displayImage(baseLayerDrawable, root.findViewById<ImageView>(ViewIds.spin_base_layer))
        WrapImageLoader.getInstance()
            .displayImage(topLayerDrawable, root.findViewById<ImageView>(ViewIds.spin_top_layer))
        WrapImageLoader.getInstance()
            .displayImage(backgroundDrawable, root.findViewById<ImageView>(ViewIds.spin_background))

        return root
    }

    /**
     * Only the base and top layers are tinted, so the background keeps its own colors. When
     * shouldApplyColor is false this does nothing.
     */
    override fun setPreviewStyle(color: Int) {
        if (shouldApplyColor) {
            rootView.findViewById<ImageView>(ViewIds.spin_base_layer).setColorFilter(color)
            rootView.findViewById<ImageView>(ViewIds.spin_top_layer).setColorFilter(color)
        }
    }

    override fun runAfter(then: () -> Unit) {
        // The pivot is at half the view's own width and height, so the image turns around its
        // center.
        val rotate = RotateAnimation(
            0f, 360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        // One full clockwise turn every 8 s, which is 45 degrees per second. The linear
        // interpolator keeps that speed constant, and an infinite repeat with restart loops it
        // without easing.
        rotate.duration = 8000
        rotate.interpolator = LinearInterpolator()
        rotate.repeatCount = RotateAnimation.INFINITE
        rotate.repeatMode = RotateAnimation.RESTART
        rootView.findViewById<ImageView>(ViewIds.spin_base_layer).startAnimation(rotate)

        // Top layer spins the opposite way at a different speed
        val rotate2 = RotateAnimation(
            0f, -360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        )
        // A 6.5 s counter-clockwise turn gives about 55.4 degrees per second, so the two layers
        // drift relative to each other.
        rotate2.duration = 6500
        rotate2.interpolator = LinearInterpolator()
        rotate2.repeatCount = RotateAnimation.INFINITE
        rotate2.repeatMode = RotateAnimation.RESTART
        rootView.findViewById<ImageView>(ViewIds.spin_top_layer).startAnimation(rotate2)
        // The rotations repeat forever, so then is called right after they start rather than when
        // they finish. Calling runAfter again replaces each layer's running animation through
        // startAnimation.
        then()
    }

}

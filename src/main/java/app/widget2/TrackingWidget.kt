/*
 * Shows an animated tracking graphic. createRootView inflates the layout, setPreviewStyle tints
 * the background and ring images by multiplying with the style color, and runAfter starts looping
 * animations on the inflated views.
 */
package app.widget2

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

import com.ss.aris.open.console.impl.AdvanceConsole

class TrackingWidget(context: Context, console: AdvanceConsole, metaWidget: MetaWidgetData): BaseMetaWidget(context, console, metaWidget) {

    override fun createRootView(viewGroup: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(LayoutIds.layout_meta_widget_tracking, viewGroup, false)

        return view
    }

    override fun setPreviewStyle(style: Int) {
        // MULTIPLY keeps dark and transparent areas of the image and colors its light areas with
        // the style.
        rootView.findViewById<ImageView>(ViewIds.p40_track_bcg).setColorFilter(style, PorterDuff.Mode.MULTIPLY)
        rootView.findViewById<ImageView>(ViewIds.p40_track_c1).setColorFilter(style, PorterDuff.Mode.MULTIPLY)
    }

    override fun runAfter(then: () -> Unit) {
        // The center image fades from invisible to opaque in one second and back again, reversing
        // forever.
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 1000L
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.interpolator = LinearInterpolator()
        rootView.findViewById<ImageView>(ViewIds.p40_track_center).startAnimation(alphaAnimation)

        // The negative end angle turns the ring counterclockwise, once every six seconds, around
        // its own center.
        val rotateAnimation = RotateAnimation(0f, -360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 6000L
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        rootView.findViewById<ImageView>(ViewIds.p40_track_c1).startAnimation(rotateAnimation)
    }
}

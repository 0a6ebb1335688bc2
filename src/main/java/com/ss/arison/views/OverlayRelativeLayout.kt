/*
 * Overlay window built on RelativeLayout: dismiss shrinks and fades the view, then detaches it and
 * runs a callback, while resize alternates between full-parent size and the geometry stored by the
 * previous call, so calls must pair up.
 */
package com.ss.arison.views

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.ss.aris.open.console.impl.Overlay
import com.ss.common.Logger

import android.animation.AnimatorListenerAdapter as AnimatorListenerBase

class OverlayRelativeLayout(context: Context?, set: AttributeSet?): RelativeLayout(context!!, set), Overlay {

    override fun addButton(id: Int, onClick: () -> Unit) {
    }

    override fun addTitleBar(icon: Int, title: String) {
    }
    override fun dismiss(then: () -> Unit) {
        Logger.d("OverlayView", "dismiss")
        // After the 160 ms fade and shrink ends, the view leaves its parent if it has one; then is
        // called last, whether or not removal threw.
        animate().alpha(0f).scaleY(0f).scaleX(0f).setDuration(160).setListener(object : AnimatorListenerBase(){
            override fun onAnimationEnd(animation: Animator) {
                try {
                    val viewGroup = parent as ViewGroup?
                    Logger.d("OverlayView", "parent -> $viewGroup")
                    viewGroup?.removeView(this@OverlayRelativeLayout)
                }catch (ex: Exception){
                    ex.printStackTrace()
                }
                then()
            }

        }).start()
    }

    /**
     * Saved position and size persist across calls; resized chooses whether the next call saves or
     * restores them.
     */
    private var resized = false
    private var savedX = 0f
    private var savedY = 0f

    private var savedWidth = 0
    private var savedHeight = 0

    // Toggles between filling the parent and the saved position and size.
    override fun resize() {
        if (!resized) {
            savedX = x
            savedY = y
            savedWidth = layoutParams.width
            savedHeight = layoutParams.height

            x = 0f
            y = 0f
            // The view must be attached, since the parent cast throws on null. New params hold
            // only width and height, so RelativeLayout rules on the old params are not carried
            // over. Example: (40, 80) at 300x200 in a 1080x1920 parent becomes (0, 0) at
            // 1080x1920.
            layoutParams = RelativeLayout.LayoutParams((parent as ViewGroup).width, (parent as ViewGroup).height)
        }else {
            x = savedX
            y = savedY
            layoutParams = RelativeLayout.LayoutParams(savedWidth, savedHeight)
        }

        resized = !resized
    }

}

/*
 * Relative layout that keeps every touch for itself, so gestures go to the layout's own touch
 * handling instead of its child views.
 */
package com.ss.arison.widgets.meta

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

class InterceptRelativeLayout(context: Context, attributeSet: AttributeSet) : RelativeLayout(context, attributeSet) {

    // Always intercepts, so children never receive touch events
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }
}

/*
 * A LinearLayout that animates its children appearing, disappearing and changing through a
 * LayoutTransition set at construction, and holds a pager, a back-press listener and theme and
 * fullscreen flags for callers to set.
 */
package com.ss.berris.store

import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager

class ViewPagerTitle(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {

    private val transitionDuration: Long = 280
    var fullscreen = false
    var viewPager: ViewPager? = null
    var onBackPressListener: OnBackPressListener? = null
    var lightTheme: Boolean = false

    interface OnBackPressListener {
    }

    init {
        layoutTransition = LayoutTransition()
    }
}

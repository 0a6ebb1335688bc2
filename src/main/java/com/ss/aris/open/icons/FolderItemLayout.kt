package com.ss.aris.open.icons

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Root of an app item in a folder grid: the icon, then the label as its last TextView child.
 */
class FolderItemLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val labelView: TextView
        get() = (childCount - 1 downTo 0).map { getChildAt(it) }.first { it is TextView } as TextView
}

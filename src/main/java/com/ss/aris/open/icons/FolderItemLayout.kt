package com.ss.aris.open.icons

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import app.resources.ViewIds

/**
 * One pipe in a folder: its icon (the first ImageView, which Pipe.displayIcon finds) above its
 * label.
 */
class FolderItemLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val labelView: TextView
        get() = findViewById(ViewIds.label)
}

package com.ss.arison.console.display

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The view holder of a console line.
 */
class DisplayViewHolder(view: View) : BaseViewHolder(view)

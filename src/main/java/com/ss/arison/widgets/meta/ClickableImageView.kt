/*
 * Subclass of the AppCompat image view that adds no behaviour of its own.
 */
package com.ss.arison.widgets.meta

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ClickableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs)

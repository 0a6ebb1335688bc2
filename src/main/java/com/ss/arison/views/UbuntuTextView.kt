/*
 * Text view that loads the ubuntu.ttf asset into a typeface when constructed and applies it,
 * giving every instance of this view that font.
 */
package com.ss.arison.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class UbuntuTextView(context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet){
    init {
        val typeface = Typeface.createFromAsset(context.assets, "ubuntu.ttf")
        setTypeface(typeface)
    }
}

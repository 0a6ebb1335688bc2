/*
 * A text view that sets its typeface from the app asset namecard.ttf whenever it is built with an
 * attribute set, as in layout inflation.
 */
package com.ss.views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class NameCardTextView : AppCompatTextView {
    val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        typeface = Typeface.createFromAsset(context.assets, "namecard.ttf")
    }
}

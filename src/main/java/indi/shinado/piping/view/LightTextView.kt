/*
 * Text view for XML inflation that loads the light.ttf asset on each construction and applies it
 * as its typeface.
 */
package indi.shinado.piping.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class LightTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        typeface = Typeface.createFromAsset(context.assets, "light.ttf")
    }
}

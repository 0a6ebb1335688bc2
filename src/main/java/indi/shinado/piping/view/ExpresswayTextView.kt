/*
 * Text view for XML inflation that loads the bundled expressway.ttf asset on every construction
 * and uses it as its typeface.
 */
package indi.shinado.piping.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpresswayTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        typeface = Typeface.createFromAsset(context.assets, "expressway.ttf")
    }
}

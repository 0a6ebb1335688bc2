// Stands in for QuadFlask colorpicker's AlphaSlider (com.github.QuadFlask:colorpicker), which no registry here serves.
package com.flask.colorpicker.slider

import android.content.Context
import android.util.AttributeSet
import com.flask.colorpicker.ColorPickerView
import kotlin.math.roundToInt

/** Sets how opaque the picked colour is. */
class AlphaSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ColorSlider(context, attrs) {

    override fun value(picker: ColorPickerView) = picker.alphaFraction

    override fun colorAt(picker: ColorPickerView, fraction: Float) =
        (picker.selectedColor and 0xFFFFFF) or ((fraction * 255).roundToInt() shl 24)

    override fun setValue(picker: ColorPickerView, value: Float) = picker.setAlphaValue(value)
}

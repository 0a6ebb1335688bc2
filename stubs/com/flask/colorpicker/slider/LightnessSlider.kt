// Stands in for QuadFlask colorpicker's LightnessSlider (com.github.QuadFlask:colorpicker), which no registry here serves.
package com.flask.colorpicker.slider

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.flask.colorpicker.ColorPickerView

/** Sets how light the picked colour is, from black to the full colour. */
class LightnessSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ColorSlider(context, attrs) {

    override fun value(picker: ColorPickerView) = picker.hsv()[2]

    override fun colorAt(picker: ColorPickerView, fraction: Float) =
        Color.HSVToColor(picker.hsv().also { it[2] = fraction })

    override fun setValue(picker: ColorPickerView, value: Float) = picker.setLightness(value)
}

// Stands in for QuadFlask colorpicker's ColorPickerDialogBuilder (com.github.QuadFlask:colorpicker), which no registry here serves.
package com.flask.colorpicker.builder

import android.app.AlertDialog
import android.content.Context
import android.widget.LinearLayout
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.OnColorChangedListener
import com.flask.colorpicker.slider.AlphaSlider
import com.flask.colorpicker.slider.LightnessSlider

/** Builds a dialog with a colour wheel, a lightness slider and, if asked, an alpha slider. */
class ColorPickerDialogBuilder private constructor(private val context: Context, theme: Int) {
    private val builder = AlertDialog.Builder(context, theme)
    private val picker = ColorPickerView(context)
    /**
     * Off by default here, so build() adds no alpha slider unless showAlphaSlider(true) is called;
     * the library shows the alpha slider by default.
     */
    private var alphaSlider = false

    fun initialColor(color: Int) = apply { picker.setColor(color) }

    fun showAlphaSlider(show: Boolean) = apply { alphaSlider = show }

    fun setOnColorChangedListener(listener: OnColorChangedListener) = apply { picker.addOnColorChangedListener(listener) }

    fun setPositiveButton(textRes: Int, listener: ColorPickerClickListener) = apply {
        builder.setPositiveButton(textRes) { dialog, _ ->
            val color = picker.selectedColor
            listener.onClick(dialog, color, arrayOf(color))
        }
    }

    fun build(): AlertDialog {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val sliderHeight = (36 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
        }
        layout.addView(picker, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        val lightness = LightnessSlider(context)
        picker.setLightnessSlider(lightness)
        layout.addView(lightness, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight))
        if (alphaSlider) {
            val alpha = AlphaSlider(context)
            picker.setAlphaSlider(alpha)
            layout.addView(alpha, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sliderHeight))
        }
        return builder.setView(layout).create()
    }

    companion object {
        @JvmStatic
        fun with(context: Context) = ColorPickerDialogBuilder(context, 0)

        @JvmStatic
        fun with(context: Context, theme: Int) = ColorPickerDialogBuilder(context, theme)
    }
}

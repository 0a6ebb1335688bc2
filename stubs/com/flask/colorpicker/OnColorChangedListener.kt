// Stands in for QuadFlask colorpicker's OnColorChangedListener (com.github.QuadFlask:colorpicker), which no registry here serves.
package com.flask.colorpicker

/** Told each colour a ColorPickerView moves to. */
fun interface OnColorChangedListener {
    fun onColorChanged(color: Int)
}

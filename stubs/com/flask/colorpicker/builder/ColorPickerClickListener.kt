// Stands in for QuadFlask colorpicker's ColorPickerClickListener (com.github.QuadFlask:colorpicker), which no registry here serves.
package com.flask.colorpicker.builder

import android.content.DialogInterface

/** Told the colour picked when a colour picker dialog's button is pressed. */
fun interface ColorPickerClickListener {
    fun onClick(dialog: DialogInterface, lastSelectedColor: Int, allColors: Array<Int>)
}

/*
 * Shows a width-picking dialog. A selector cycles between match parent, wrap content and a custom
 * number, and the update button hands the chosen width to then and closes. Both click handlers and
 * refreshSelection read and change the shared width field.
 */
package app.meta

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import hacker.world.jarvis.ai.R

class WidthDialog(
    context: Context,
    title: Int,
    private var width: Int,
    then: (Int) -> Unit
) : Dialog(context, R.style.MGDialog) {

    /**
     * Keys are the layout sentinels -1 and -2; any width missing here counts as a custom size.
     */
    private val map = mapOf(
        -1 to "match parent",
        -2 to "wrap content"
    )

    init {
        setContentView(R.layout.dialog_set_width)
        findViewById<TextView>(R.id.title_tv).setText(title)
        val widthSelection = findViewById<TextView>(R.id.input_width_selection)
        val widthEdit = findViewById<EditText>(R.id.input_width_view)
        refreshSelection()
        widthSelection.setOnClickListener {
            // A positive width goes to -1, -1 to -2, and -2 to a default custom 100; zero or
            // another negative also jumps to 100.
            if (width > 0) {
                width = -1
            } else {
                width = if (width == -1) -2 else 100
            }
            refreshSelection()
        }
        findViewById<View>(R.id.btn_update).setOnClickListener {
            // MATCH_PARENT and WRAP_CONTENT are passed on as they are; any other width is read
            // from the field. Either way `then` runs once.
            if (width != -2 && width != -1) {
                try {
                    // If parsing fails, only the toast is shown and width keeps its previous
                    // value.
                    width = widthEdit.text.toString().toInt()
                } catch (e: Exception) {
                    Toast.makeText(
                        context,
                        R.string.input_must_be_int,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            then(width)
            dismiss()
        }
    }

    private fun refreshSelection() {
        val widthSelection = findViewById<TextView>(R.id.input_width_selection)
        val widthEdit = findViewById<EditText>(R.id.input_width_view)
        // Custom widths show the field prefilled with the number, for example 100; sentinels hide
        // it and show their label.
        val current = map[width]
        if (null == current) {
            widthEdit.visibility = View.VISIBLE
            widthEdit.setText("$width")
            widthSelection.setText(R.string.customize_size)
        } else {
            widthEdit.visibility = View.GONE
            widthSelection.text = current
        }
    }
}

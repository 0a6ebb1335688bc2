/*
 * Shows a dialog with a title, a column of hint lines and a text field preset to the current
 * value, and passes the edited text to a callback when done is pressed. show uses multi-line text
 * input, while showWithInputType lets the caller choose the input type.
 */
package settings

import android.app.Dialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import hacker.world.jarvis.ai.R

class TextInputDialog(private val context: Context) {

    fun show(data: String, @StringRes title: Int, hints: Array<Int>, then: (String) -> Unit) {
        showWithInputType(data, title, hints, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, then)
    }

    fun showWithInputType(data: String, @StringRes title: Int, hints: Array<Int>, inputType: Int, then: (String) -> Unit) {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_text_input)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

        val hintsLayout = dialog.findViewById<LinearLayout>(R.id.config_input_hints_layout)
        val titleView = dialog.findViewById<TextView>(R.id.config_input_title)
        titleView.setText(title)

        // Each string resource in hints becomes its own TextView line; an empty array adds none.
        hints.forEach({
            val hintView = LayoutInflater.from(context).inflate(R.layout.layout_config_hint, hintsLayout, false) as TextView
            hintView.setText(it)
            hintsLayout.addView(hintView)
        })

        val editText = dialog.findViewById<EditText>(R.id.config_input_input)
        editText.inputType = inputType
        editText.setText(data)

        // Only the done button reports a value; closing by touching outside dismisses without
        // calling then.
        dialog.findViewById<View>(R.id.config_input_btn_done).setOnClickListener({
            val newValue = editText.text.toString()
            then(newValue)
            dialog.dismiss()
        })
    }
}

/*
 * Takes typing from the system input method through a hidden one-pixel EditText that onConnect
 * adds to the parent. Its text watcher feeds the base class's onTextChanged, and GO or the enter
 * key calls onEnter. The field's state follows the base state: clearInput empties both, and
 * password and number modes change the field's inputType. connect must come first; before it and
 * after disconnect there is no field, so showInput and hideInput return false.
 */
package indi.shinado.piping.console.io

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import hacker.world.jarvis.ai.R
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe

/**
 * Typing through the system input method: an unseen one-line field takes the keys, the input
 * view shows them, GO or the enter key sends the line.
 */
class InputMethodIOHelper : BaseIOHelper() {

    private var editText: EditText? = null
    private var showing = false
    /**
     * True while this class rewrites the field itself, so that change is not reported back as
     * typing.
     */
    private var muted = false

    override fun onConnect(parent: ViewGroup, landscape: Boolean) {
        val field = EditText(parent.context)
        field.id = R.id.inputAnchor
        // Fully transparent, since the input view shows the text.
        field.alpha = 0f
        field.isSingleLine = true
        field.imeOptions = EditorInfo.IME_ACTION_GO or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!muted) onTextChanged(s.toString())
            }
        })
        field.setOnEditorActionListener { _, actionId, event ->
            val enter = actionId == EditorInfo.IME_ACTION_GO || event?.keyCode == KeyEvent.KEYCODE_ENTER
            // With a key event, only the down press sends, so one key press sends one line; an IME
            // action with no event always sends.
            if (enter && (event == null || event.action == KeyEvent.ACTION_DOWN)) onEnter()
            // Consumes GO and enter, so the field never handles them itself; other actions keep
            // their default handling.
            enter
        }
        parent.addView(field, ViewGroup.LayoutParams(1, 1))
        editText = field
    }

    override fun disconnect() {
        super.disconnect()
        // Removes the field from whatever parent holds it now.
        editText?.let { (it.parent as? ViewGroup)?.removeView(it) }
        editText = null
    }

    /**
     * Null before connect and after destroy, and then the keyboard calls are skipped.
     */
    private fun imm() = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

    override fun showInput(immediate: Boolean): Boolean {
        val field = editText ?: return false
        field.requestFocus()
        imm()?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
        showing = true
        return true
    }

    override fun hideInput(immediate: Boolean): Boolean {
        val field = editText ?: return false
        // Hiding needs the field's window token, so it only works while the field is attached.
        imm()?.hideSoftInputFromWindow(field.windowToken, 0)
        showing = false
        return true
    }

    override val isShowing: Boolean
        get() = showing

    override fun canHideStatusBar() = false

    override fun clearInput() {
        super.clearInput()
        // Without muting, setText("") would trigger the watcher and call onTextChanged(""),
        // sending an empty input to the console helper again.
        muted = true
        editText?.setText("")
        muted = false
    }

    override fun onPassword() {
        super.onPassword()
        editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    override fun passwordOver() {
        super.passwordOver()
        editText?.inputType = InputType.TYPE_CLASS_TEXT
    }

    override fun setInputType(inputType: DeviceConsole.InputType) {
        // TYPE_NUM gives a number keyboard; every other type gives plain text.
        editText?.inputType = if (inputType == DeviceConsole.InputType.TYPE_NUM) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
    }

    override fun buildConnection(pipe: Pipe?) {
        // With no field, the base class sets the line directly.
        val field = editText ?: return super.buildConnection(pipe)
        pipe ?: return
        // Not muted: the watcher passes this text on through onTextChanged, so the base line and
        // the field match. For a pipe named "notes", the line becomes "notes", the PIPE
        // instruction and a trailing space.
        field.setText(pipe.displayName + " " + Instruction.PIPE + " ")
        // Puts the cursor at the end, so typing goes on after the pipe.
        field.setSelection(field.length())
    }
}

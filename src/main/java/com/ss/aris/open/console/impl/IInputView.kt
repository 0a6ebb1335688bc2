package com.ss.aris.open.console.impl

/**
 * The line that shows what is being typed, with its blinking cursor.
 */
interface IInputView {
    fun startTicking()
    fun stopTicking()
    fun show()
    fun hide()
    fun setTextColor(color: Int)
    fun setTextSize(size: Int)

    /** Shows the typed text. */
    fun validateInput(input: String)
}

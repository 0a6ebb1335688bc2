package indi.shinado.piping.console.io

import android.app.Activity
import android.view.ViewGroup
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.IInputView
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.console.ConsoleHelper

/**
 * The typed line shared by both inputs: shown in the input view (masked for a password) and
 * handed to the console helper; nothing gets through while input is blocked.
 */
abstract class BaseIOHelper : IOHelper {

    protected var activity: Activity? = null
    protected var inputView: IInputView? = null
    protected var consoleHelper: ConsoleHelper? = null

    /** The line typed so far. */
    protected var input = ""
    private var password = false
    private var blocked = false

    override fun connect(activity: Activity, parent: ViewGroup, landscape: Boolean, inputView: IInputView?, consoleHelper: ConsoleHelper?) {
        this.activity = activity
        this.inputView = inputView
        this.consoleHelper = consoleHelper
        onConnect(parent, landscape)
    }

    /** Puts the input's own views into the parent. */
    protected abstract fun onConnect(parent: ViewGroup, landscape: Boolean)

    override fun disconnect() {
        consoleHelper = null
    }

    override fun destroy() {
        disconnect()
        activity = null
        inputView = null
    }

    /** The user changed the line. */
    protected open fun onTextChanged(text: String) {
        if (blocked) return
        input = text
        display()
        consoleHelper?.onInput(text)
    }

    /** The user pressed enter: the line goes to the console and a new one starts. */
    protected fun onEnter() {
        if (blocked) return
        val line = input
        clearInput()
        consoleHelper?.onEnter(line)
    }

    private fun display() {
        inputView?.validateInput(if (password) "*".repeat(input.length) else input)
    }

    override fun clearInput() {
        input = ""
        display()
    }

    override fun onPassword() {
        password = true
    }

    override fun passwordOver() {
        password = false
        clearInput()
    }

    override fun blockInput() {
        blocked = true
    }

    override fun releaseInput() {
        blocked = false
    }

    override fun setInputType(inputType: DeviceConsole.InputType) {}

    override fun buildConnection(pipe: Pipe?) {
        pipe ?: return
        onTextChanged(pipe.displayName + " " + Instruction.PIPE + " ")
    }
}

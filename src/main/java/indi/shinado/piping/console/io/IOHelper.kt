package indi.shinado.piping.console.io

import android.app.Activity
import android.graphics.Typeface
import android.view.ViewGroup
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.IInputView
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.console.ConsoleHelper

/**
 * Where typed text comes from: the app's own keyboard or the system input method. It shows the
 * text in the input view and hands it, and enter, to the console helper.
 */
interface IOHelper {

    fun connect(activity: Activity, parent: ViewGroup, landscape: Boolean, inputView: IInputView?, consoleHelper: ConsoleHelper?)

    fun disconnect()

    fun destroy()

    /** True when the input is now shown. */
    fun showInput(immediate: Boolean): Boolean

    /** True when the input is now hidden. */
    fun hideInput(immediate: Boolean): Boolean

    val isShowing: Boolean

    /** Whether the console may go full screen while this input is used. */
    fun canHideStatusBar(): Boolean

    /** Typed text is masked until passwordOver. */
    fun onPassword()

    fun passwordOver()

    fun clearInput()

    fun blockInput()

    fun releaseInput()

    fun setInputType(inputType: DeviceConsole.InputType)

    /** Goes on typing after the pipe, so the next command takes its output. */
    fun buildConnection(pipe: Pipe?)

    /** The settings of an input that draws its own keyboard. */
    interface Configurable {
        fun setBackgroundColor(color: Int)
        fun setTextColor(color: Int)
        fun setKeyboardStyle(style: Int)
        fun displaySymbols(display: Boolean)
        fun setLayout(layout: Int)
        fun setKeyboardVibrate(level: Int)
        fun setKeyboardSoundEffectEnabled(enabled: Boolean)
        fun setTypeface(typeface: Typeface)
        fun setButtonColor(color: Int)
    }
}

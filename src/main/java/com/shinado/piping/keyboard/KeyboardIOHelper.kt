/*
 * Connects ArisKeyboardView to the console input kept by BaseIOHelper. onConnect inflates the
 * keyboard, and the key names it reports edit the input through onTextChanged or switch pages. The
 * layout, symbols and numbers fields decide which letters page lettersPage picks, and every setter
 * that changes them shows that page again. These fields outlive the view, so a later onConnect
 * picks them up. Settings aimed at the view itself do nothing while no keyboard is connected.
 */
package com.shinado.piping.keyboard

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.pipes.entity.Instruction
import hacker.world.jarvis.ai.R
import indi.shinado.piping.console.io.BaseIOHelper
import indi.shinado.piping.console.io.IOHelper
import keyboard.res.LayoutRes
import keyboard.res.StringRes

/**
 * Typing on the app's own terminal keyboard, placed in the parent's inputArea (or at the
 * parent's bottom). The letters page follows the layout setting (0-2) and whether symbols are
 * shown; number input gets the number page.
 */
class KeyboardIOHelper : BaseIOHelper(), IOHelper.Configurable {

    /**
     * Null before onConnect and after disconnect.
     */
    private var keyboard: ArisKeyboardView? = null
    private var layout = 0
    private var symbols = true
    private var numbers = false

    override fun onConnect(parent: ViewGroup, landscape: Boolean) {
        val container = parent.findViewById<ViewGroup>(R.id.inputArea) ?: parent
        val view = LayoutInflater.from(parent.context).inflate(LayoutRes.keyboard_layout, container, false) as ArisKeyboardView
        view.onKey = { key -> onKey(key) }
        container.addView(view)
        keyboard = view
        // Only the page is set here. Color, style, typeface, vibration and sound keep the view's
        // defaults until their setters run again.
        showPage(lettersPage())
    }

    /**
     * Number input wins over the symbols switch, which wins over the layout. The layout is
     * clamped, so 5 picks symbols_abc_42 and -1 picks symbols_abc.
     */
    private fun lettersPage(): Int = when {
        numbers -> StringRes.symbols_num_abc
        !symbols -> StringRes.symbols_abc_only
        else -> arrayOf(StringRes.symbols_abc, StringRes.symbols_abc_35, StringRes.symbols_abc_42)[layout.coerceIn(0, 2)]
    }

    private fun showPage(page: Int) {
        keyboard?.let { it.setPage(it.context.getString(page)) }
    }

    private fun onKey(key: String) {
        // Delete on empty input does nothing. "connect" appends " > " so the next word is piped.
        // The page keys change pages without touching the input. Any other name is appended as
        // text, so an unrecognised special key such as "{foo}" types "foo".
        when (key) {
            "del" -> if (input.isNotEmpty()) onTextChanged(input.dropLast(1))
            "space" -> onTextChanged("$input ")
            "go" -> onEnter()
            "hide" -> hideInput(true)
            "connect" -> onTextChanged(input + " " + Instruction.PIPE + " ")
            "sym" -> showPage(StringRes.symbols)
            "next" -> showPage(StringRes.symbols_next)
            "abc" -> showPage(lettersPage())
            else -> onTextChanged(input + key)
        }
    }

    override fun disconnect() {
        // The sound pool is released before the view is detached and the reference dropped.
        super.disconnect()
        keyboard?.setSoundEffectEnabled(false)
        keyboard?.let { (it.parent as? ViewGroup)?.removeView(it) }
        keyboard = null
    }

    /**
     * Returns false when no keyboard is connected; showInput and hideInput share this rule.
     */
    override fun showInput(immediate: Boolean): Boolean {
        val view = keyboard ?: return false
        view.visibility = View.VISIBLE
        return true
    }

    override fun hideInput(immediate: Boolean): Boolean {
        val view = keyboard ?: return false
        view.visibility = View.GONE
        return true
    }

    override val isShowing: Boolean
        get() = keyboard?.visibility == View.VISIBLE

    override fun canHideStatusBar() = true

    override fun setInputType(inputType: DeviceConsole.InputType) {
        // Any type other than TYPE_NUM returns to the letters page.
        numbers = inputType == DeviceConsole.InputType.TYPE_NUM
        showPage(lettersPage())
    }

    override fun setBackgroundColor(color: Int) {
        keyboard?.setBackgroundColor(color)
    }

    override fun setTextColor(color: Int) {
        keyboard?.setKeyTextColor(color)
    }

    override fun setKeyboardStyle(style: Int) {
        keyboard?.setKeyStyle(style)
    }

    override fun displaySymbols(display: Boolean) {
        symbols = display
        showPage(lettersPage())
    }

    override fun setLayout(layout: Int) {
        this.layout = layout
        showPage(lettersPage())
    }

    override fun setKeyboardVibrate(level: Int) {
        keyboard?.setVibration(level)
    }

    override fun setKeyboardSoundEffectEnabled(enabled: Boolean) {
        keyboard?.setSoundEffectEnabled(enabled)
    }

    override fun setTypeface(typeface: Typeface) {
        keyboard?.setKeyTypeface(typeface)
    }

    override fun setButtonColor(color: Int) {
        keyboard?.setButtonColor(color)
    }
}

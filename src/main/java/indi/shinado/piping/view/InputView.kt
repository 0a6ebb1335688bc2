/*
 * Shows the typed text in a TextView with a blinking underscore cursor, driven by a main-thread
 * Handler. Tick flips the cursor, re-renders and reposts itself, until stopTicking removes it.
 */
package indi.shinado.piping.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.ss.aris.open.console.impl.IInputView

/**
 * The typed line, with a cursor that blinks every half second while ticking, and the prompt
 * (indicator) before it.
 */
class InputView(private val display: TextView, private val indicator: TextView?) : IInputView {

    private val handler = Handler(Looper.getMainLooper())
    private var input = ""
    private var cursorOn = false
    private var ticking = false

    private val tick = object : Runnable {
        override fun run() {
            cursorOn = !cursorOn
            render()
            // Reposting every 500 ms makes a full blink take one second.
            handler.postDelayed(this, 500)
        }
    }

    private fun render() {
        display.text = if (cursorOn) input + CURSOR else input
    }

    override fun validateInput(input: String) {
        this.input = input
        render()
    }

    override fun startTicking() {
        // The guard keeps a second loop from starting; two loops would flip the cursor twice per
        // step.
        if (ticking) return
        ticking = true
        handler.post(tick)
    }

    override fun stopTicking() {
        ticking = false
        handler.removeCallbacks(tick)
        // Stopping leaves the cursor hidden, not frozen where it was.
        cursorOn = false
        render()
    }

    override fun show() {
        display.visibility = View.VISIBLE
        indicator?.visibility = View.VISIBLE
    }

    override fun hide() {
        display.visibility = View.GONE
        indicator?.visibility = View.GONE
    }

    override fun setTextColor(color: Int) {
        display.setTextColor(color)
        indicator?.setTextColor(color)
    }

    override fun setTextSize(size: Int) {
        display.textSize = size.toFloat()
        // TextView's textSize setter takes scaled pixels.
        indicator?.textSize = size.toFloat()
    }

    companion object {
        private const val CURSOR = "_"
    }
}

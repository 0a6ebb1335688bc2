package com.ss.arison.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.console.text.TypingOption

/**
 * A TextView that types its text out one character at a time; starting again stops the typing
 * under way.
 */
class AutoTypeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val handler = Handler(Looper.getMainLooper())
    private var typing: Runnable? = null

    /** Types the text, then calls onDisplayed and onDone; an option color other than 0 colors it. */
    fun autoType(text: CharSequence, onDisplayed: () -> Unit, option: TypingOption, onDone: () -> Unit) {
        if (option.color != 0) setTextColor(option.color)
        stopTyping()
        var i = 0
        val step = object : Runnable {
            override fun run() {
                setText(text.subSequence(0, ++i))
                if (i < text.length) {
                    handler.postDelayed(this, DELAY)
                } else {
                    typing = null
                    onDisplayed()
                    onDone()
                }
            }
        }
        setText("")
        if (text.isEmpty()) {
            onDisplayed()
            onDone()
        } else {
            typing = step
            handler.post(step)
        }
    }

    fun startTyping(text: String, callback: OnMessageDisplayedCallback?) {
        autoType(text, { callback?.onMessageDisplayed() }, TypingOption(), {})
    }

    fun typeText(text: String) {
        autoType(text, {}, TypingOption(), {})
    }

    /** The same as typeText. */
    fun animateText(text: String) {
        typeText(text)
    }

    fun stopTyping() {
        typing?.let { handler.removeCallbacks(it) }
        typing = null
    }

    companion object {
        private const val DELAY = 20L
    }
}

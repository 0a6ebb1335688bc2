/*
 * Declares clearing a console and feeding it text, optionally with a displayed-message callback.
 */
package app.codescroll

import com.ss.aris.open.console.text.OnMessageDisplayedCallback

interface ConsoleInput {
 fun clear()
 fun input(text: String)
 fun input(text: String, callback: OnMessageDisplayedCallback?)
}

/*
 * Routes console input text. http and https links whose MIME type starts with video or image are
 * shown as a remote file. Plain text goes to the script output widget when one exists, or
 * otherwise into a window overlay. The private adapter turns the overlay's display listener into
 * the console's completion callback.
 */
package app.feedad

import app.res.MessageDisplayListener
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.util.IntentUtil

abstract class ConsoleInputHandler : WidgetConsoleBase() {

    /**
     * Lets a possibly null console callback be passed where a MessageDisplayListener is needed;
     * the overlay argument is ignored, and a null callback makes the notification a no-op.
     */
    private class MessageDisplayedAdapter(private val onMessageDisplayedCallback: OnMessageDisplayedCallback?)
        : MessageDisplayListener {

        override fun onMessageDisplayed(overlay: Overlay) {
            onMessageDisplayedCallback?.onMessageDisplayed()
        }

    }

    open fun displayStringInOverlay(string: String, callback: OnMessageDisplayedCallback?) {
        displayStringInWindowOverlay(string, MessageDisplayedAdapter(callback))
    }

    override fun input(string: String, callback: OnMessageDisplayedCallback?) {
        logDebug2("input: $string")

        // Links of any other MIME type fall through without being displayed, and the callback is
        // not invoked for any link.
        if (string.startsWith("http://") || string.startsWith("https://")) {
            val mimeType: String = IntentUtil.getMIMEType(string)

            if (mimeType.startsWith("video") || mimeType.startsWith("image")) {
                displayFile(string, "remote file", null)
            }
        } else {
            val widget = scriptOutputWidget

            if (widget != null) {
                logDebug2("widget has IDisplayableConsoleWidget")
                widget.input(string, callback)

            } else {
                logDebug2("inputNotHandled")
                displayStringInOverlay(string, callback)
            }
        }

    }

    override fun input(string: String) {
        input(string, null)
    }

}

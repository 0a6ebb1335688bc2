package app.res

import com.ss.aris.open.console.impl.Overlay

/**
 * Notification hook fired after rendering has finished for a display
 * operation.
 */
interface MessageDisplayListener {
    /**
     * Called once the requested message has been rendered into the overlay.
     */
    fun onMessageDisplayed(overlay: Overlay)
}

package indi.shinado.piping.pipes.impl.action.text

import com.ss.aris.open.console.impl.AdvanceConsole

/**
 * Overlay events with nothing to do: closing is allowed.
 */
interface OverlayListener : AdvanceConsole.ViewEventCallback {
    override fun onViewClosed(): Boolean = true

    override fun onFocusChange(hasFocus: Boolean) {}
}

/*
 * Implements OverlayListener with no overrides; WebUrlPipe passes one whenever it shows the
 * browser overlay.
 */
package indi.shinado.piping.pipes.impl.action.text

internal class BrowserOverlayListener : OverlayListener {
}

package console

import app.launcher.DockLauncher

/**
 * The console host layer of the home chain: the dock launcher and its console, on which the
 * overlay, file browser and feed layers build. It tracks whether the home is paused or stopped.
 */
abstract class ConsoleHostBase : DockLauncher() {

    private var paused = false
    private var stopped = false

    fun isPaused(): Boolean = paused

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun isStopped(): Boolean = stopped

    override fun onStart() {
        super.onStart()
        stopped = false
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }
}

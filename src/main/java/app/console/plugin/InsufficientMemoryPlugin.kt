/*
 * Serves as the base for status plugins that show a low-memory prompt. When the status base
 * reports that a memory clean is needed, it reveals a hidden window and runs its terminal view; a
 * button and a blinking indicator appear from the start callback. A click on the window asks the
 * base to clean memory. A memory update flagged as reset stops the blink and hides the window
 * again, so subclass layouts must contain these view ids.
 */
package app.console.plugin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.TerminalWindowView

abstract class InsufficientMemoryPlugin(context: Context, console: Console, group: ViewGroup?) :
    AbsStatusPlugin(context, console, group) {

    override fun onMemoryCleanShown() {
        val buttingInsufficientWindow =
            displayView.findViewById<View>(ViewIds.button_insufficient_memory)
        buttingInsufficientWindow.visibility = View.VISIBLE;
        val tcw =
            buttingInsufficientWindow.findViewById<TerminalWindowView>(ViewIds.terminalConsoleView);
        // The button and blink are set up inside the block passed to start, not immediately, so
        // they follow whatever the terminal view does before calling it back.
        tcw.start(true) {
            buttingInsufficientWindow.findViewById<View>(ViewIds.button).visibility = View.VISIBLE
            // Fades from 1 to 0 over 500 ms, reverses and repeats forever until the reset branch
            // below clears it.
            val animation = AlphaAnimation(1f, 0f);
            animation.interpolator = AccelerateInterpolator();
            animation.duration = 500;
            animation.repeatMode = Animation.REVERSE;
            animation.repeatCount = Animation.INFINITE;
            buttingInsufficientWindow.findViewById<View>(ViewIds.bling).startAnimation(animation);
        }

        // The listener is set again each time the prompt is shown, replacing the previous one on
        // the same view.
        buttingInsufficientWindow.setOnClickListener { cleanMemory(true); }
    }

    /**
     * Without reset this override does nothing, and percent is not shown by this class.
     */
    override fun onMemoryUsageChanged(percent: Int, reset: Boolean) {
        if (reset) {
            displayView.findViewById<View>(ViewIds.bling).clearAnimation();
            displayView.findViewById<View>(ViewIds.button_insufficient_memory).visibility =
                View.GONE;
        }
    }

    override fun isCustomizable(): Boolean {
        return true;
    }
}

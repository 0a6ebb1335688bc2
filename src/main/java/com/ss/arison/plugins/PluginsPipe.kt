/*
 * Lists a fixed set of plugins as searchable pipes and opens the chosen one in a console overlay.
 * load registers one pipe per entry, with an executable of the form "?widgetId=<n>". execute reads
 * that number back, builds the plugin through PluginManager, registers its events, sets its color,
 * starts it, and hands its display view to AdvanceConsole.displayOverlay. OverlayCallback
 * unregisters the events when the overlay closes. getByValue builds a pipe from the executable of
 * a parsed PRI string.
 */
package com.ss.arison.plugins

import android.net.Uri
import android.view.View
import android.view.WindowManager
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator

class PluginsPipe(id: Int) : SearchablePipe(id) {

    /**
     * Unregisters the widget's events when its overlay closes, pairing with registerEvents in
     * execute.
     */
    class OverlayCallback(private val widget: PluginBase) : AdvanceConsole.ViewEventCallback {

        override fun onViewClosed(): Boolean {
            widget.unregisterEvents()
            return true
        }

        override fun onFocusChange(hasFocus: Boolean) {
        }
    }

    class WidgetInfo(private val id2: Int, private val name: String) {

        fun getId2(): Int {
            return id2
        }

        fun getName(): String {
            return name
        }
    }

    override fun acceptInput(
        pipe: Pipe?,
        input: String?,
        pipes: Pipe.PreviousPipes?,
        callback: BasePipe.OutputCallback?
    ) {
    }

    override fun getOutput(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
    }

    override fun execute(basePipe: Pipe?) {
        basePipe?.also {
            val executable = it.executable
            val uri = Uri.parse(executable)
            // A missing widgetId gives 0 and nothing opens; a non-numeric value throws
            // NumberFormatException.
            val widgetType = uri.getQueryParameter("widgetId")?.toInt() ?: 0

            if (widgetType > 0) {
                val iconPlugin = PluginManager.createPlugin(
                    0,
                    widgetType,
                    null,
                    context,
                    console,
                    null
                )
                val textView: View?
                val advanceConsole = console as AdvanceConsole
                val widget: PluginBase = iconPlugin
                textView = widget.createDisplayView()
                widget.registerEvents()
                // Uses the theme text color when the console supports it, otherwise the console's
                // plain text color.
                widget.setLevel(if (console is ITextureAris) {
                    (console as ITextureAris).getThemeTextColor()
                } else {
                    advanceConsole.textColor
                })
                widget.startPlugin { }
                // The width is always 200. Types 100 and above wrap their content, type 32 fills
                // the parent, and any other type, such as 10, gets a height of 200.
                val height = when {
                    widgetType >= 100 -> WindowManager.LayoutParams.WRAP_CONTENT
                    widgetType == 32 -> WindowManager.LayoutParams.MATCH_PARENT
                    else -> 200
                }
                advanceConsole.displayOverlay(textView, it.displayName, 200, height, OverlayCallback(widget))
            }
        }
    }

    override fun getDefaultPipe(): Pipe {
        // The pipe takes this pipe's id and links back to it, so execute runs here.
        val pipe = Pipe(id)
        pipe.basePipe = this
        return pipe
    }

    override fun load(translator: AbsTranslator?) {
        val widgetIds = listOf(
            WidgetInfo(10, "radar"),
            WidgetInfo(5, "matrix"),
            WidgetInfo(22, "sysstatus"),
            WidgetInfo(7, "encrypt"),
            WidgetInfo(1, "locate"),
            WidgetInfo(2, "satellite"),
            WidgetInfo(40, "locate2")
        )

        for (widgetId in widgetIds) {
            val pipe = Pipe(id, widgetId.getName())
            // For example, "radar" gets "?widgetId=10", which execute parses through Uri.
            pipe.executable = "?widgetId=" + widgetId.getId2()
            putItemInMap(pipe)
        }
    }

    override fun getByValue(name: String?): Pipe? {
        // Returns null when the string does not parse as a PRI.
        val pri = PRI.parse(name) ?: return null
        val pipe = Pipe(getDefaultPipe())
        pipe.executable = pri.executable
        return pipe
    }
}

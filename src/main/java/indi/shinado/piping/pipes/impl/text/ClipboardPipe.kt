/*
 * Exposes the clipboard's first item as text. Clip reads it on every call, getDefaultPipe and
 * getByValue wrap the current text, and execute, getOutput and acceptInput pass it on. On an empty
 * line with nothing piped in, search asks every ClipboardWatcher among the manager's pipes to
 * suggest a pipe for the text.
 */
package indi.shinado.piping.pipes.impl.text

import android.content.ClipboardManager
import android.content.Context
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.interfaces.ClipboardWatcher
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import indi.shinado.piping.pipes.core.AbsPipeManager
import java.util.TreeSet

/**
 * The copied text (id 11). Its default pipe writes the text to the console, e.g. to answer a
 * prompt; an empty input offers what the ClipboardWatcher pipes make of the text.
 */
class ClipboardPipe : BasePipe(11) {

    override fun load(translator: AbsTranslator?) {}

    private fun clip(): String {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = manager.primaryClip ?: return ""
        // No clip, no items or no text each give an empty string; coerceToText turns non-text
        // items, such as a URI, into text.
        return if (clip.itemCount == 0) "" else clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    override fun getDefaultPipe(): Pipe {
        val text = clip()
        // An empty clipboard still gives a pipe, shown as "clipboard" with an empty executable.
        return Pipe(id, text.ifEmpty { "clipboard" }, text).also { it.basePipe = this }
    }

    override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
        val results = TreeSet<Pipe>()
        val text = clip()
        if (prev == null && Instruction(input).isEmpty && text.isNotEmpty()) {
            for (base in (pipeManager as AbsPipeManager).allPipes) {
                // Watchers returning null add nothing.
                if (base is ClipboardWatcher) base.onClipboard(text)?.let { results.add(it) }
            }
        }
        callback.onSearchResult(results)
    }

    /**
     * The value is ignored; the pipe holds the clipboard as it is at call time.
     */
    override fun getByValue(value: String?): Pipe? = defaultPipe

    override fun execute(pipe: Pipe) {
        if (pipe.executable.isNotEmpty()) consoleCallback?.onOutput(pipe.executable)
    }

    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {
        callback?.onOutput(pipe.executable)
    }

    override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        callback?.onOutput(result.executable)
    }
}

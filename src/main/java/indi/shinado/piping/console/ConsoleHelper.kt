package indi.shinado.piping.console

import com.ss.aris.open.console.IConsoleHelper
import com.ss.aris.open.console.InputCallback
import com.ss.aris.open.console.impl.IConsoleResult
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.IPipeManager
import com.ss.aris.open.pipes.entity.Pipe

/**
 * Between the input and the pipes: typed text is searched and its results shown; enter runs the
 * selected result (the first, unless another was selected), or answers a waiting prompt. In
 * blind mode the text goes to the input callbacks only.
 */
class ConsoleHelper(private val console: IConsoleResult, private val pipeManager: IPipeManager) : IConsoleHelper {

    private var input = ""
    private var selected: Pipe? = null
    private var blind = false
    private var waiting: ((String) -> Unit)? = null
    private val inputCallbacks = ArrayList<InputCallback>()

    /** The typed text changed. */
    fun onInput(text: String) {
        input = text
        ArrayList(inputCallbacks).forEach { it.onInput(text) }
        if (blind || waiting != null) return
        if (text.isEmpty()) {
            reset()
            pipeManager.start()
        } else {
            pipeManager.search(text, Int.MAX_VALUE, BasePipe.SearchResultCallback {
                // a search answered after more typing is stale
                if (text == input) show(ArrayList(it), text)
            })
        }
    }

    /** Enter was pressed on the typed line. */
    fun onEnter(line: String) {
        val prompt = waiting
        if (prompt != null) {
            waiting = null
            prompt(line)
        } else if (!blind) {
            run(if (line.isEmpty()) null else selected, line)
        }
    }

    override fun execute(pipe: Pipe?) {
        run(pipe, input)
    }

    private fun run(pipe: Pipe?, line: String) {
        reset()
        input = ""
        console.onEnter(pipe, line)
        pipe?.startExecution()
    }

    private fun show(pipes: List<Pipe>, text: String) {
        selected = pipes.firstOrNull()
        if (pipes.isEmpty()) console.onNothing() else console.displayResult(pipes, text, 0)
    }

    fun displayResults(vararg pipes: Pipe) {
        show(pipes.toList(), input)
    }

    fun displayPipe(pipe: Pipe) {
        displayResults(pipe)
    }

    /** A long press picks the result that enter runs. */
    fun selectOnLongPress(pipe: Pipe?) {
        selected = pipe
        console.onSelected(pipe)
    }

    /** Forgets the results shown, e.g. after the apps changed. */
    fun reset() {
        selected = null
    }

    /** The next line entered goes to the callback instead of running a pipe. */
    fun waitForUserInput(callback: (String) -> Unit) {
        waiting = callback
    }

    fun quitWaitForUserInput() {
        waiting = null
    }

    fun blindMode() {
        blind = true
    }

    fun quitBlind() {
        blind = false
    }

    fun addInputCallback(callback: InputCallback?) {
        callback?.let { inputCallbacks.add(it) }
    }

    fun removeInputCallback(callback: InputCallback?) {
        inputCallbacks.remove(callback)
    }
}

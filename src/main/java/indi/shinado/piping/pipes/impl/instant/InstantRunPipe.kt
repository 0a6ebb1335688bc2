/*
 * Turns each selected instant run into a search result for the typed text. Load reads the selected
 * runs once. Search resolves each run's stored script to a target pipe and chains the typed text
 * in front of it, and the result's executable is the script of that chain. Running a result,
 * asking it for output or piping into it re-resolves that script through ScriptExecutor, so a
 * result carries nothing but its script.
 */
package indi.shinado.piping.pipes.impl.instant

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import java.util.TreeSet

/**
 * Offers the selected instant runs for whatever is typed, after the pipes that match by name.
 * Each result is the chain "typed text (pipe 3) > the instant run's target".
 */
class InstantRunPipe : BasePipe(5) {

    /**
     * Snapshot taken at the last load; runs changed later are not offered until load runs again.
     */
    private var entities: List<InstantEntity> = emptyList()

    override fun load(translator: AbsTranslator?) {
        entities = InstantRunFactory.getInstantRun()
    }

    override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
        val results = TreeSet<Pipe>()
        val instruction = Instruction(input)
        // Only a fresh line is served: nothing piped in, no prefix instruction, and some text
        // typed.
        if (prev == null && instruction.pre == null && !instruction.isEmpty) {
            val text = instruction.input
            entities.forEachIndexed { i, entity ->
                val target = ScriptExecutor.getPipe(pipeManager, entity.executable) ?: return@forEachIndexed
                val base = target.basePipe
                if (base is InstantRunSearchable && !base.doInstantRunSearch(text)) return@forEachIndexed
                target.previous.set(Pipe(3, text, text))
                // A "$s" in the display name becomes the typed text, e.g. "Search $s" with "cats"
                // gives "Search cats".
                results.add(Pipe(id, entity.displayName.replace("\$s", text), ScriptConvertor.getScript(target)).apply {
                    basePipe = this@InstantRunPipe
                    // The third run (i = 2) gets 1002, so runs keep their stored order among
                    // themselves.
                    keyIndex = AFTER_MATCHES + i
                })
            }
        }
        callback.onSearchResult(results)
    }

    override fun getByValue(value: String?): Pipe? {
        val script = PRI.parse(value)?.executable ?: return null
        return Pipe(id, script, script).also { it.basePipe = this }
    }

    override fun execute(pipe: Pipe) {
        ScriptExecutor.executeScript(pipeManager, pipe.executable, consoleCallback)
    }

    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {
        ScriptExecutor.executeScript(pipeManager, pipe.executable, callback)
    }

    /** Input piped in replaces the typed text. */
    override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        val target = ScriptExecutor.getPipe(pipeManager, result.executable) ?: return
        target.basePipe.acceptInput(target, input, previous, callback)
    }

    companion object {
        /** Key index of the first instant run; name matches sit below it. */
        const val AFTER_MATCHES = 1000
    }
}

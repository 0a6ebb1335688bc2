/*
 * Base class for command pipes that start with a keyword. search offers one candidate whose
 * display name and executable are the typed text, and execute passes that candidate to getOutput
 * with the console callback. Input piped in from an earlier pipe is forwarded unchanged.
 */
package com.ss.aris.open.pipes.exec

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.translator.AbsTranslator

import java.util.TreeSet

abstract class AbsExecPipe(pipeId: Int) : BasePipe(pipeId) {

    override fun load(translator: AbsTranslator?) {

    }

    /**
     * Echoes the incoming text, so the pipe passes data through untouched when it sits mid-chain.
     */
    override fun acceptInput(rs: Pipe?, input: String?, q: Pipe.PreviousPipes?, callback: OutputCallback?) {
        callback?.onOutput(input)
    }

    override fun execute(rs: Pipe) {
        getOutput(rs, consoleCallback)
    }

    override fun getByValue(value: String?): Pipe? {
        // The new pipe is bound to this base and takes its executable from the parsed PRI value.
        val pri = PRI.parse(value)
        val rs = Pipe(id)
        rs.setBasePipe(this)
        rs.executable = pri.executable
        return rs
    }

    override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
        var input = input
        val arr = input.split(">")
        // when piped from a previous pipe, only the last segment is matched
        if (prev != null) {
            input = arr[arr.size - 1].trimStart()
        }
        val keyword = getKeyword()
        // The keyword must be followed by a space, so "exec" matches "exec ls" but not "exec" or
        // "execs". With prev set, "a > exec ls" splits into "a " and " exec ls", and trimming
        // leaves "exec ls".
        if (input.startsWith("$keyword ")) {
            val pipe = Pipe(id)
            pipe.setBasePipe(this)
            pipe.displayName = input
            pipe.executable = input
            val result = TreeSet<Pipe>()
            result.add(pipe)
            callback.onSearchResult(result)
        } else {
            // An empty set is still reported, so the callback is answered in both branches.
            callback.onSearchResult(TreeSet())
        }
    }

    abstract fun getKeyword(): String
}

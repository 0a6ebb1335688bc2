package indi.shinado.piping.pipes.impl.action

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.FileCache
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import java.io.File
import java.util.TreeSet

/**
 * A file or folder by its path (id 78), kept as an alias from the file browser. Running one opens
 * it in a console window.
 */
class DirectoryPipe : BasePipe(78) {

    override fun load(translator: AbsTranslator?) {}

    override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
        callback.onSearchResult(TreeSet())
    }

    override fun getByValue(value: String?): Pipe? {
        val path = PRI.parse(value)?.executable ?: return null
        return Pipe(id, "/" + File(path).name, path).also { it.basePipe = this }
    }

    /** Opens a folder in a window and a file as the file browser opens it. */
    override fun execute(pipe: Pipe) {
        (console as AdvanceConsole).displayFile(FileCache.fromPath(pipe.executable))
    }

    /** Opens it for the console; any other callback gets the path. */
    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {
        if (callback === consoleCallback) execute(pipe) else callback?.onOutput(pipe.executable)
    }

    override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        getOutput(result, callback)
    }
}

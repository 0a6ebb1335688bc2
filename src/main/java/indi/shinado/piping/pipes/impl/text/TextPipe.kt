package indi.shinado.piping.pipes.impl.text

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import indi.shinado.piping.utils.WebsiteUtil
import java.util.TreeSet

/**
 * A piece of text as a pipe (id 3): its output is the text. Run for the user, an address opens
 * through the url pipe (id 4) and other text is written to the console.
 */
class TextPipe : BasePipe(3) {

    override fun load(translator: AbsTranslator?) {}

    override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
        callback.onSearchResult(TreeSet())
    }

    override fun getByValue(value: String?): Pipe? {
        val text = PRI.parse(value)?.executable ?: return null
        return Pipe(id, text, text).also { it.basePipe = this }
    }

    override fun execute(pipe: Pipe) {
        val text = pipe.executable
        val web = pipeManager?.getBasePipeById(4)
        if (web != null && (WebsiteUtil.isUri(text) || WebsiteUtil.isEmail(text))) {
            web.execute(web.defaultPipe.apply { executable = text })
        } else {
            consoleCallback?.onOutput(text)
        }
    }

    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {
        callback?.onOutput(pipe.executable)
    }

    override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        callback?.onOutput(result.executable)
    }
}

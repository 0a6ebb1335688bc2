/*
 * Offers named codes from remote configuration as searchable pipes; running one asks the console
 * to display the URL configured for that name. load fills both the searchable items and mUrlMap,
 * so lookups find nothing until it has run. acceptInput, execute and getOutput all go through
 * doExecute.
 */
package indi.shinado.piping.pipes.impl

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator

import indi.shinado.piping.pipes.impl.action.Lsable

import org.json.JSONArray
import org.json.JSONObject

import config.RemoteConfig

class SpecialCodePipe : SearchablePipe(60), Lsable {

    private val mUrlMap = HashMap<String, String>()

    override fun acceptInput(pipe: Pipe?, mime: String?, previous: Pipe.PreviousPipes?, callback: BasePipe.OutputCallback?) {
        doExecute(pipe, callback)
    }

    override fun execute(pipe: Pipe?) {
        doExecute(pipe)
    }

    override fun getByValue(value: String?): Pipe? {
        // When PRI.parse returns null no pipe is produced; otherwise the parsed executable fills
        // both text arguments of the new Pipe.
        val pri = PRI.parse(value)
        if (pri != null) {
            return Pipe(id, pri.executable, pri.executable).apply {
                basePipe = this@SpecialCodePipe
            }
        }
        return null
    }

    override fun getOutput(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
        doExecute(pipe, callback)
    }

    override fun load(translator: AbsTranslator?) {
        // Any failure, such as a non-array string or an entry missing "url" or "name", is
        // swallowed by the catch below, keeping the entries added before it.
        val configRaw = RemoteConfig().read(RemoteConfig.Key.get())
        try {
            // a JSON array of {"name", "url"} entries
            val jsonConfig = JSONArray(configRaw)
            val length = jsonConfig.length()

            for (i in 0 until length) {
                val item: JSONObject = jsonConfig.getJSONObject(i)

                val url = item.getString("url")
                val title = item.getString("name")
                val pipe = Pipe(id, title, title)
                putItemInMap(pipe)
                // A repeated name overwrites the earlier URL here.
                mUrlMap[title] = url
            }
        } catch (e: Exception) {
        }
    }

    override fun ls(pipe: Pipe): String {
        // The first name follows this header on the same line, and each name ends with a newline;
        // with no items, only the header is returned.
        val builder = StringBuilder("list of special codes: ")
        val all = all
        for (n in all) {
            builder.append(n.displayName)
            builder.append("\n")
        }
        return builder.toString()
    }

    private fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback? = null) {
        if (pipe != null) {
            val url = mUrlMap[pipe.executable]
            if (url == null) {
                // With no callback, as from execute, an unknown code produces no output.
                callback?.onOutput("code not found: ${pipe.executable}")
            } else {
                val title = pipe.displayName
                (console as AdvanceConsole).displayFile(url, title) {
                    // This runs when display completes. Output is skipped when the callback is the
                    // console's own callback, and execute passes null, so it outputs nothing.
                    if (callback != consoleCallback) callback?.onOutput(pipe.toString())
                }
            }
        }
    }

}

/*
 * Handles "add [url] [name]". The URL is turned into a script through ScriptConvertor using a pipe
 * with id 3. The script is stored as a searchable ScriptEntity unless an entity with the same
 * script already exists. New entries are announced on EventBus as an OnAppAddEvent, and every
 * outcome is reported as text to the callback.
 */
package com.ss.aris.open.pipes.exec

import com.activeandroid.query.Select
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.search.translator.AbsTranslator

import indi.shinado.piping.pipes.core.AbsPipeManager
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import indi.shinado.piping.pipes.search.translator.KoreanTranslator
import indi.shinado.piping.utils.WebsiteUtil

import org.greenrobot.eventbus.EventBus

class ExecAddPipe : AbsExecPipe(66) {

    /**
     * Returning null means stored values never resolve back into a pipe of this type.
     */
    override fun getByValue(value: String?): Pipe? {
        return null
    }

    override fun load(translator: AbsTranslator?) {}

    override fun getOutput(result: Pipe, callback: OutputCallback?) {
        // For "add [url] news", content becomes "[url] news" and splits into link and name.
        // Exactly two space-separated pieces are accepted, so a name containing spaces gets the
        // usage error.
        val content = result.executable.removePrefix(getKeyword() + " ")
        val pieces = content.split(" ")
        if (pieces.size < 1) return
        val link = pieces[0]
        if (WebsiteUtil.isUri(link)) {
            if (pieces.size == 2) {
                val name = pieces[1]
                val search = Pipe(3)
                search.executable = link
                val script = ScriptConvertor.getScript(search)
                val entity = ScriptEntity(script, name)
                entity.isSearchable = true
                save(entity, callback)
            } else {
                callback?.onOutput("error. usage of add: add [url] [name]")
            }
        } else {
            callback?.onOutput("error. usage of add: add [url] [name]")
        }
    }

    private fun save(entity: ScriptEntity, callback: OutputCallback?) {
        val name = entity.name
        val script = entity.script
        // The pipe with id 18 and base pipe 18 is built before the duplicate check, but it is only
        // used in the event posted after a successful save.
        val pipe = Pipe(18, name, KoreanTranslator.getInstance(context).getName(name), script)
        pipe.setHasResult(entity.hasResult)
        pipe.setDonotClearResults(entity.donotClearResults)
        pipe.setBasePipe((pipeManager as AbsPipeManager).getBasePipeById(18))
        pipe.setKeyIndex(entity.index)

        // Duplicates are matched on script text, not name, so an entity whose converted script
        // matches a stored one is refused whatever it is called.
        val exist = Select()
                .from(ScriptEntity::class.java)
                .where("script = ?", script)
                .exists()
        if (exist) {
            callback?.onOutput("$name already exists. ")
        } else {
            entity.save()
            callback?.onOutput("$name added. ")
            // The event is posted only after save(), so listeners receive an entity that is
            // already stored.
            EventBus.getDefault().post(OnAppAddEvent(pipe, entity.isSearchable))
        }
    }

    override fun getKeyword() = "add"
}

/*
 * Keeps the user's aliases in memory, mirrored from stored ScriptEntity rows. Load registers with
 * EventBus and fills the map from all rows in folder order. Add and remove write the rows first
 * and then post events. An added alias reaches the map only through onAppAddEvent, so add fills
 * the map only after load has registered this instance. Each alias's executable is its script,
 * which execute, getOutput and acceptInput hand to ScriptExecutor; scripts also key the
 * unsearchable set and the duplicate check.
 */
package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.TreeSet

/**
 * The user's aliases (the folder): pipes kept as scripts under names of their own. An empty input
 * offers all of them in folder order; running one runs its script.
 */
class AliasPipe(id: Int) : SearchablePipe(id) {

    /**
     * Scripts of aliases that typing should not find; isSearchable reports false for them.
     */
    private val unsearchable = HashSet<String>()

    override fun load(translator: AbsTranslator?) {
        // EventBus refuses a second registration of the same subscriber, so repeated loads check
        // first.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        unsearchable.clear()
        for (entity in ScriptEntity.all()) {
            put(toPipe(entity), entity.isSearchable)
        }
    }

    private fun toPipe(entity: ScriptEntity) =
        Pipe(id, entity.name, translator?.getName(entity.name) ?: entity.name, entity.script).apply {
            setHasResult(entity.hasResult)
            setDonotClearResults(entity.donotClearResults)
            keyIndex = entity.index
        }

    private fun put(pipe: Pipe, searchable: Boolean) {
        putItemInMap(pipe)
        if (!searchable) unsearchable.add(pipe.executable)
    }

    override fun isSearchable(pipe: Pipe) = pipe.executable !in unsearchable

    override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
        if (prev == null && Instruction(input).isEmpty) callback.onSearchResult(TreeSet(all))
        else super.search(input, limit, prev, callback)
    }

    /** Keeps the pipe as an alias named name, at the end of the folder; null when it is kept already. */
    fun add(pipe: Pipe, name: String, searchable: Boolean): Pipe? {
        val script = ScriptConvertor.getScript(pipe)
        // Duplicates are judged by script, not by name: a pipe already kept under any name yields
        // null and nothing is saved.
        if (ScriptEntity.find(script).isNotEmpty()) return null
        val entity = ScriptEntity(script, name)
        entity.isSearchable = searchable
        // Appends at the end: with aliases at indexes 0 to 3, all.size is 4.
        entity.index = all.size
        entity.save()
        val alias = toPipe(entity)
        EventBus.getDefault().post(OnAppAddEvent(alias, searchable))
        return alias
    }

    fun remove(pipe: Pipe) {
        // Every row with this script is deleted, in case there are several.
        for (entity in ScriptEntity.find(pipe.executable)) entity.delete()
        removeItemFromMap(pipe)
        unsearchable.remove(pipe.executable)
        EventBus.getDefault().post(OnAppRemoveEvent(pipe))
    }

    @Subscribe
    fun onAppAddEvent(event: OnAppAddEvent) {
        // Events carrying a pipe with another id are ignored.
        if (event.pipe.id == id) put(event.pipe, event.isSearchable)
    }

    @Subscribe
    fun onAppIndexChangeEvent(event: OnAppIndexChangeEvent) {
        refresh()
    }

    override fun execute(pipe: Pipe) {
        ScriptExecutor.executeScript(pipeManager, pipe.executable, consoleCallback)
    }

    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {
        ScriptExecutor.executeScript(pipeManager, pipe.executable, callback)
    }

    override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        val target = ScriptExecutor.getPipe(pipeManager, result.executable) ?: return
        target.basePipe.acceptInput(target, input, previous, callback)
    }

    override fun getByValue(value: String?): Pipe? {
        val script = PRI.parse(value)?.executable ?: return null
        // A script with no stored alias still yields a pipe, so it can be run without being kept.
        return all.firstOrNull { it.executable == script } ?: Pipe(id, script, script).also { it.basePipe = this }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    companion object {
        const val ID = 18
    }
}

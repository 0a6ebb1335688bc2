package indi.shinado.piping.pipes

import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.berris.HomeDriver
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engine's rules that the commands rest on, in Home's own PipeManager (DefaultPipesLoader). */
@RunWith(RobolectricTestRunner::class)
class PipeEngineTest {

    @Test
    fun aPriReadsBackItsHeadIdAndEncodedExecutable() {
        val pri = PRI.parse(PRI("pipe").addId(2).addExecutable("a/b c,d").toString())!!
        assertEquals("pipe", pri.head)
        assertEquals(2, pri.id)
        assertEquals("a/b c,d", pri.executable)
        assertEquals("https", PRI.parse("https://x.org/a")!!.head)
        assertNull(PRI.parse("plain words: a://b"))
    }

    @Test
    fun scriptsSearchAndAliasesFollowTheEngineRules() {
        InstantEntity("pipe://id=4/exe=https%3A%2F%2Fx.org%2F%3Fq%3D%24s", "X", "web", "Search '\$s'").select(-1)
        val manager = HomeDriver.startHome().getPipeManager() as PipeManager
        fun search(input: String): List<Pipe> { var found: List<Pipe> = emptyList(); manager.search(input, Int.MAX_VALUE) { found = it.toList() }; return found }

        // a script gives back its pipe and chain, and converts back
        val script = "pipe://id=3/exe=hello>pipe://id=67/exe=txt"
        val pipe = manager.getPipeByScript(script)
        assertEquals(67 to "hello", pipe.id to pipe.previous.get().executable)
        assertEquals(script, ScriptConvertor.getScript(pipe))
        assertNull(manager.getPipeByScript("pipe://id=999/exe=x"))

        // part of a name finds a command, a ghost needs its whole name, and a pipe sign links to the best match before it
        assertEquals(0, search("KEYB").first { it.id == 89 }.keyIndex)
        assertTrue(search("rate").none { it.id == 83 } && search("rateus").any { it.id == 83 })
        assertEquals(89, search("keyboard > txt hi").first { it.id == 67 }.previous.get().id)

        // instant runs come after name matches
        val results = search("keyb")
        val instant = results.single { it.displayName == "Search 'keyb'" }
        assertEquals(89, results.first().id)
        assertTrue(results.indexOf(instant) > 0)

        // an alias is found by name, runs its pipe, and is gone once removed
        val alias = manager.addAlias(manager.getDefaultPipeById(89))!!
        assertNull(manager.addAlias(manager.getDefaultPipeById(89)))
        assertTrue(search("keyb").any { it.id == 18 })
        assertEquals(89, ScriptExecutor.convert(manager, alias.executable)!!.id)
        manager.removeFromFolder(alias)
        assertTrue(search("keyb").none { it.id == 18 })
    }
}

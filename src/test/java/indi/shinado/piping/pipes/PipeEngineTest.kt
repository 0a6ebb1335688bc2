package indi.shinado.piping.pipes

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.os.Looper
import app.res.DefaultPipesLoader
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.exec.ParamHelper
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import indi.shinado.piping.pipes.impl.instant.InstantRunFactory
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.search.translator.TranslatorFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The engine's rules, through a PipeManager loaded with DefaultPipesLoader as the launcher loads it.
 */
@RunWith(RobolectricTestRunner::class)
class PipeEngineTest {

    private val context = RuntimeEnvironment.getApplication()
    private val console = RecordingConsole()
    private lateinit var manager: PipeManager

    @Before
    fun load() {
        ScriptEntity.all().forEach { it.delete() }
        InstantRunFactory.getAll().forEach { it.delete() }
        manager = PipeManager()
        console.manager = manager
        manager.load(context, DefaultPipesLoader(), context.packageName, console, TranslatorFactory.getTranslator(context))
        manager.addNewPipe(AliasPipe(18), context.packageName)
    }

    @After
    fun destroy() = manager.onDestroy()

    private fun search(input: String): List<Pipe> {
        var found: List<Pipe> = emptyList()
        manager.search(input, Int.MAX_VALUE) { found = it.toList() }
        return found
    }

    private fun run(input: String) = search(input).first().startExecution()

    // PRI

    @Test
    fun aPriReadsBackItsHeadIdAndEncodedExecutable() {
        val pri = PRI.parse(PRI("pipe").addId(2).addExecutable("a/b c,d").toString())!!
        assertEquals("pipe", pri.head)
        assertEquals(2, pri.id)
        assertEquals("a/b c,d", pri.executable)
        assertEquals("https", PRI.parse("https://x.org/a")!!.head)
        assertNull(PRI.parse("plain words: a://b"))
    }

    // scripts

    @Test
    fun aScriptGivesBackItsPipeAndChain() {
        val script = "pipe://id=3/exe=hello>pipe://id=67/exe=txt"
        val pipe = manager.getPipeByScript(script)
        assertEquals(67, pipe.id)
        assertEquals("hello", pipe.previous.get().executable)
        assertEquals(script, ScriptConvertor.getScript(pipe))
        assertNull(manager.getPipeByScript("pipe://id=999/exe=x"))
    }

    @Test
    fun aScriptRunsWithItsOutputGoingToTheCallback() {
        ScriptExecutor.executeScript(manager, ScriptConvertor.getScript(3, "hi"), console.outputCallback)
        val piped = ArrayList<String?>()
        ScriptExecutor.executeScript(manager, "pipe://id=3/exe=hello>pipe://id=67/exe=txt", BasePipe.OutputCallback { piped.add(it) })
        assertEquals(listOf("hi"), console.lines)
        assertEquals(listOf("hello"), piped)
    }

    // search

    @Test
    fun partOfANameFindsTheCommandAndAGhostNeedsItsWholeName() {
        val keyboard = search("KEYB").first { it.id == 89 }
        assertEquals(0, keyboard.keyIndex)
        assertTrue(search("rate").none { it.id == 83 })
        assertTrue(search("rateus").any { it.id == 83 })
    }

    @Test
    fun whatFollowsAPipeSignIsLinkedToTheBestMatchBeforeIt() {
        val txt = search("keyboard > txt hi").first { it.id == 67 }
        assertEquals(89, txt.previous.get().id)
    }

    @Test
    fun instantRunsComeAfterNameMatchesAndPipeTheTypedText() {
        InstantEntity("pipe://id=4/exe=https%3A%2F%2Fx.org%2F%3Fq%3D%24s", "X", "web", "Search '\$s'").select(0)
        manager.getBasePipeById(5).refresh()
        val results = search("keyb")
        val instant = results.single { it.id == 5 }
        assertEquals("Search 'keyb'", instant.displayName)
        assertEquals(89, results.first().id)
        assertTrue(results.indexOf(instant) > 0)
        val out = ArrayList<String?>()
        BasePipe.output(manager.getPipeByScript(instant.executable), BasePipe.OutputCallback { out.add(it) })
        assertEquals(listOf("https://x.org/?q=keyb"), out)
    }

    @Test
    fun aCopiedAddressIsOfferedOnEmptyInput() {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("", "https://x.org"))
        manager.start()
        assertEquals(listOf("Go https://x.org"), console.results.map { it.displayName })
    }

    @Test
    fun anAppIsFoundByNameUntilHiddenBehindACode() {
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply {
                activityInfo = ActivityInfo().apply { packageName = "org.x.notes"; name = "org.x.notes.Main"; nonLocalizedLabel = "Notes" }
            })
        val apps = manager.getBasePipeById(2) as ApplicationPipe
        apps.refresh()
        val notes = search("note").single { it.id == 2 }
        assertEquals("org.x.notes,org.x.notes.Main", notes.executable)
        assertEquals(notes, manager.getPipeByScript("pipe://id=2/exe=org.x.notes"))
        apps.rename(notes, "1234")
        assertTrue(search("note").none { it.id == 2 })
        assertEquals(notes, search("1234").single { it.id == 2 })
    }

    // aliases

    @Test
    fun anAliasIsShownOnStartFoundByNameAndRemoved() {
        val alias = manager.addAlias(manager.getDefaultPipeById(89))!!
        assertNull(manager.addAlias(manager.getDefaultPipeById(89)))
        manager.start()
        assertEquals(listOf(alias), console.results)
        assertTrue(search("keyb").any { it.id == 18 })
        assertEquals(89, ScriptExecutor.convert(manager, alias.executable)!!.id)
        manager.removeFromFolder(alias)
        manager.start()
        assertTrue(console.results.isEmpty())
    }

    @Test
    fun addKeepsAWebAddressUnderAName() {
        run("add https://x.org site")
        run("add https://x.org site")
        assertEquals(listOf("site added. ", "site already exists. "), console.lines)
        assertEquals(listOf("site"), (manager.getBasePipeById(18) as AliasPipe).all.map { it.displayName })
    }

    // command options

    @Test
    fun optionsKeepTheirDash() {
        val params = ParamHelper("load hi -d 500 -c red")
        assertEquals(" hi ", params.body)
        assertEquals(listOf("-d", "500", "-c", "red"), params.params.toList())
    }

    @Test
    fun loadShowsItsMessageForTheGivenTime() {
        run("load hi -d 500")
        val overlay = console.overlays.single()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499))
        assertFalse(overlay.dismissed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(overlay.dismissed)
    }

    @Test
    fun warnTakesItsColourAndTxtShowsOnlyTheText() {
        run("warn boom -c #00FF00")
        run("txt hello world")
        assertEquals(Color.GREEN, console.overlays[0].color)
        assertEquals("hello world", console.overlays[1].text)
    }

    @Test
    fun execRunsTheScriptThenReportsIt() {
        run("exec pipe://id=3/exe=hi")
        assertEquals("running code [pipe://id=3/exe=hi]", console.overlays.single().text)
        assertEquals(listOf("code [pipe://id=3/exe=hi] succeed"), console.lines)
    }
}

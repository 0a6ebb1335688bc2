package indi.shinado.piping.console

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.shinado.piping.keyboard.KeyboardIOHelper
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.IConsoleResult
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.IPipeManager
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import com.ss.arison.result.horizontal.DefaultResultView
import hacker.world.jarvis.ai.R
import indi.shinado.piping.console.io.IOHelper
import indi.shinado.piping.console.io.InputMethodIOHelper
import indi.shinado.piping.view.InputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.lang.reflect.Proxy
import java.util.TreeSet

@RunWith(RobolectricTestRunner::class)
class ConsoleInputTest {

    /** One command, "hello", found by any part of its name; it records that it ran. */
    private class HelloPipe : BasePipe(7) {
        var ran: Pipe? = null
        val hello = Pipe(7, "hello", "hello").also { it.basePipe = this }
        override fun load(translator: AbsTranslator?) {}
        override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
            callback.onSearchResult(TreeSet<Pipe>().apply { if ("hello".contains(input)) add(hello) })
        }
        override fun getByValue(value: String?): Pipe? = null
        override fun execute(pipe: Pipe) { ran = pipe }
        override fun getOutput(pipe: Pipe, callback: OutputCallback?) {}
        override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {}
    }

    private class TestPipeManager(val pipe: BasePipe) : IPipeManager {
        val searched = ArrayList<String>()
        override fun getBasePipeById(id: Int) = if (id == pipe.id) pipe else null
        override fun getPipeByScript(script: String?): Pipe? = null
        override fun search(input: String, limit: Int, callback: BasePipe.SearchResultCallback) {
            searched.add(input)
            pipe.search(input, limit, null, callback)
        }
        override fun start() {}
    }

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val pipe = HelloPipe()
    private val pipeManager = TestPipeManager(pipe)
    private val resultView = DefaultResultView()
    private val display = TextView(activity)
    private var entered: Pipe? = null

    /** The launcher's part: results go to the result bar, enter is noted. */
    private val consoleResult = object : IConsoleResult {
        override fun clearResults() {}
        override fun displayResult(pipes: Collection<Pipe>, keyword: String?, index: Int) = resultView.displayResult(ArrayList(pipes))
        override fun displayResults(vararg pipes: Pipe) {}
        override fun findViewByPipe(pipe: Pipe?): View? = null
        override fun onSelected(pipe: Pipe?) {}
        override fun onEnter(pipe: Pipe?, keyword: String?): Boolean { entered = pipe; return false }
        override fun onNothing() = resultView.clear(false)
    }

    private fun connect(ioHelper: IOHelper): ViewGroup {
        val parent = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        parent.addView(display)
        parent.addView(RecyclerView(activity).apply { tag = "selections" })
        parent.addView(FrameLayout(activity).apply { id = R.id.inputArea })
        activity.setContentView(parent)
        val consoleHelper = ConsoleHelper(consoleResult, pipeManager)
        val console = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Console::class.java)) { _, _, _ -> null } as Console
        resultView.setup(activity, console, consoleHelper, parent)
        ioHelper.connect(activity, parent, false, InputView(display, null), consoleHelper)
        ioHelper.showInput(true)
        return parent
    }

    private fun shownResults(parent: ViewGroup): List<String> {
        shadowOf(Looper.getMainLooper()).idle()
        val list = parent.findViewWithTag<RecyclerView>("selections")
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.item_result_label).text.toString() }
    }

    @Test
    fun keysTypedOnTheAppKeyboardSearchThePipesShowTheResultAndGoRunsIt() {
        val parent = connect(KeyboardIOHelper())
        for (key in listOf("h", "e", "l")) parent.findViewWithTag<View>(key).performClick()

        assertEquals(listOf("h", "he", "hel"), pipeManager.searched)
        assertEquals("hel", display.text.toString())
        assertEquals(listOf("hello"), shownResults(parent))

        parent.findViewWithTag<View>("go").performClick()
        assertSame(pipe.hello, pipe.ran)
        assertSame(pipe.hello, entered)
        assertEquals("", display.text.toString())
    }

    @Test
    fun textFromTheSystemInputMethodSearchesThePipesAndItsGoActionRunsTheResult() {
        val parent = connect(InputMethodIOHelper())
        val field = parent.findViewById<EditText>(R.id.inputAnchor)
        field.setText("ell")

        assertEquals(listOf("ell"), pipeManager.searched)
        assertEquals(listOf("hello"), shownResults(parent))

        field.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertSame(pipe.hello, pipe.ran)
        assertEquals("", field.text.toString())
    }
}

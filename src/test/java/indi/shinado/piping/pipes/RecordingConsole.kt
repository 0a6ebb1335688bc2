package indi.shinado.piping.pipes

import android.content.Intent
import android.graphics.Typeface
import android.view.View
import app.res.MessageDisplayListener
import com.ss.aris.open.console.CharacterInputCallback
import com.ss.aris.open.console.SingleLineInputCallback
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.FileCache
import com.ss.aris.open.console.impl.IConsoleResult
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.console.impl.ResultCallback
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.IPipeManager
import com.ss.aris.open.pipes.entity.Pipe

/**
 * A console for tests: it keeps the lines written to it, the overlays shown and the results
 * displayed.
 */
class RecordingConsole : AdvanceConsole, IConsoleResult {

    class ShownOverlay(val text: String, val color: Int) : Overlay {
        var dismissed = false
        override fun addTitleBar(titleId: Int, title: String) {}
        override fun addButton(textId: Int, onClick: () -> Unit) {}
        override fun resize() {}
        override fun dismiss(onDismiss: () -> Unit) {
            dismissed = true
            onDismiss()
        }
    }

    val lines = ArrayList<String?>()
    val overlays = ArrayList<ShownOverlay>()
    var results: List<Pipe> = emptyList()
    lateinit var manager: IPipeManager

    private val callback = BasePipe.OutputCallback { lines.add(it) }

    override fun getOutputCallback() = callback
    override fun getPipeManager() = manager
    override fun input(`in`: String?) { lines.add(`in`) }
    override fun input(`in`: String?, onMessageDisplayedCallback: OnMessageDisplayedCallback?) { lines.add(`in`) }

    private fun show(text: String?, color: Int = 0) = ShownOverlay(text ?: "", color).also { overlays.add(it) }
    override fun displayLoadingOverlay(message: String?): Overlay = show(message)
    override fun displayWarningOverlay(message: String?, actionCode: Int): Overlay = show(message, actionCode)
    override fun displayStringInWindowOverlay(text: String?, listener: MessageDisplayListener?): Overlay =
        show(text).also { listener?.onMessageDisplayed(it) }
    override fun displayFileInWindowOverlay(filePath: String?): Overlay = show(filePath)
    override fun displayOverlay(view: View?, tag: String?, callback: AdvanceConsole.ViewEventCallback?): Overlay = show(tag)
    override fun displayOverlay(view: View?, tag: String?, width: Int, height: Int, callback: AdvanceConsole.ViewEventCallback?): Overlay = show(tag)

    override fun displayResult(pipes: Collection<Pipe>, keyword: String, index: Int) { results = pipes.toList() }
    override fun displayResults(vararg pipes: Pipe) { results = pipes.toList() }

    override fun requestResult(intent: Intent?, resultCallback: ResultCallback?) {}
    override fun requestOnResume(intent: Intent?, resultCallback: ResultCallback?) {}
    override fun requestPermission(permissions: Array<out String>?, permissionCallback: PermissionCallback?) {}
    override fun waitForCharacterInput(characterInputCallback: CharacterInputCallback?) {}
    override fun waitForSingleLineInput(inputCallback: SingleLineInputCallback?, disableScrollDown: Boolean) = false
    override fun waitForPasswordInput(inputCallback: SingleLineInputCallback?, disableScrollDown: Boolean) {}
    override fun quitWaitForSingleLineInput() {}
    override fun blockInput() {}
    override fun releaseInput() {}
    override fun start(command: String?) {}
    override fun setIndicator(indicator: String?) {}
    override fun onAppsLoaded() {}
    override fun onSystemReady() {}
    override fun waitUntilReady(runnable: Runnable) = runnable.run()
    override fun showInputMethod(immediate: Boolean) = true
    override fun hideInputMethod(immediate: Boolean) = true
    override fun isInputMethodShowing() = false
    override fun notify(pipe: Pipe?) {}
    override fun setInputType(inputType: DeviceConsole.InputType?) {}
    override fun clearInput() {}
    override fun stopTicking() {}
    override fun startTicking() {}
    override fun clear() {}
    override fun getTextColor() = 0
    override fun getTextSize() = 12
    override fun getTypeface(): Typeface = Typeface.DEFAULT
    override fun disableAutoTypingEffect() {}
    override fun enableAutoTypingEffect() {}
    override fun displayButton(text: String?, onClickListener: View.OnClickListener?): View? = null
    override fun clearButton() {}
    override fun displayFile(filePath: String?, encoding: String?, windowEventCallback: AdvanceConsole.WindowEventCallback?) {}
    override fun displayFile(fileCache: FileCache?) {}
    override fun displayFiles(cachesList: MutableList<FileCache>?, count: Int) {}
    override fun search(keyword: String?, forward: Boolean, wholeWords: Boolean, searchResultCallback: AdvanceConsole.SearchResultCallback?) {}
    override fun slideUp() {}
    override fun clearResults() {}
    override fun findViewByPipe(pipe: Pipe): View = error("no views here")
    override fun onSelected(pipe: Pipe) {}
    override fun onEnter(pipe: Pipe, keyword: String) = false
    override fun onNothing() {}
}

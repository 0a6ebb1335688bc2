/*
 * An abstract launcher activity that runs a terminal-style console. onInitComplete registers for
 * event-bus events, builds the view, loads pipes into a PipeManager, creates a ConsoleHelper,
 * marks the system ready, then picks an IOHelper and icon pack and reads the auto-input,
 * output-format and typeface settings. Entered input flows through onEnter. It echoes the
 * formatted pipe chain, clears results, fires a one-shot listener, schedules a fresh result list
 * when nothing is shown, and reports the execution to analytics. Work requested before readiness
 * waits in single slots that onSystemReady drains. Subclasses supply the content view, the
 * auto-typing display and the IOHelper callbacks.
 */
package indi.shinado.piping.console

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import hacker.world.jarvis.ai.R.string as AppStrings
import app.res.DefaultPipesLoader

import ads.logging.AnalyticsManager

import ads.AdContainer
import ads.AdEventListener

import com.ss.aris.open.console.InputCallback
import com.ss.aris.open.console.OnEnterListener
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.IConsoleResult
import com.ss.aris.open.icons.AbsIconPackManager
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.util.Logger
import com.ss.aris.open.util.TimeUtil

import events.AutoInputEnabledEvent
import events.AutoInputEvent
import events.TypefaceChangedEvent
import events.UserNameChangedEvent

import v4.IconPackAppliedEvent

import org.greenrobot.eventbus.Subscribe

import indi.shinado.piping.addons.icons.AndroidIconPackManager
import indi.shinado.piping.bridge.IInstantRun
import indi.shinado.piping.console.io.BaseIOHelper
import indi.shinado.piping.console.io.IOHelper
import indi.shinado.piping.console.io.InputMethodIOHelper
import indi.shinado.piping.pipes.IPipesLoader
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.core.StartPipeById
import indi.shinado.piping.pipes.impl.action.text.RefreshPipeEvent
import indi.shinado.piping.pipes.impl.instant.InstantRunChangeEvent
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.search.translator.TranslatorFactory

import com.shinado.piping.keyboard.KeyboardIOHelper

/**
 * Also implements the console, instant-run and console-result interfaces, so pipes call back into
 * this activity for input control, output and readiness.
 */
abstract class BaseTerminal2Launcher : BaseRequestPermissionLauncher(), AdvanceConsole, IInstantRun,
    IConsoleResult {

    private val TAG = "DefaultInputLauncher"

    /**
     * Assigned only in onInitComplete, so lifecycle hooks that can run earlier check isInitialized
     * before touching it.
     */
    protected lateinit var mPipeManager: PipeManager
    /**
     * Assigned by refreshIconPack; loadContactPipe reads it, so it must run after at least one
     * refreshInputMethod.
     */
    protected lateinit var ipManager: AbsIconPackManager

    protected var isSystemReady = false
    /**
     * Mirrors the last blockInput/releaseInput call.
     */
    protected var mInputBlock = false

    /**
     * A single slot: a second waitUntilReady call before readiness replaces the first runnable.
     */
    private var readyRunnable: Runnable? = null
    /**
     * Holds only the latest script passed to execute before readiness; onSystemReady runs it once
     * and clears it.
     */
    private var script: String? = null

    protected var mConsoleHelper: ConsoleHelper? = null
    protected var mIOHelper: IOHelper? = null

    //executing string ( $s -> executable; $p, $c -> parts of the executable; $n -> display name; $t -> time; $T -> date )

    private var executingString = ""

    //console output default format
    private var consoleOutput = ""

    //auto input params
    protected var autoInputEnabled: Boolean = false
    /**
     * Runtime switch toggled by disable/enableAutoTypingEffect; auto typing needs both it and
     * autoInputEnabled to be true.
     */
    private var autoInputEnabledTemp: Boolean = true
    /**
     * Lines shown in turn by onResultsDisplayed; iLog picks the next one modulo the array size.
     */
    private var logs = arrayOf<String>()
    private var iLog = 0
    private fun consoleOutputString() = configurations.consoleOutput

    private var TYPEFACE: Typeface? = null

    private var show_input_hint = false

    open fun onInitComplete() {
        onInitCreate()

        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        setContentView()
        onContentViewSet()
        // Pipes must be loaded before onSystemReady runs a pending script and before
        // refreshIconPack iterates allPipes.
        mPipeManager = PipeManager()
        mPipeManager.load(this, providePipesLoader(), packageName, this, TranslatorFactory
            .getTranslator(this))
        // The alias pipe gets id 18, which reportExecuting checks to report the pipe an alias
        // resolves to.
        mPipeManager.addNewPipe(AliasPipe(18), packageName)
        mConsoleHelper = ConsoleHelper(this, mPipeManager)


        // Runs any runnable or script queued through waitUntilReady or execute before this point.
        onSystemReady()
        // Creates the IOHelper and applies the icon pack to every pipe loaded above.
        refreshInputMethod(configurations.inputMethod)


        setupThemeColor(getThemeTextColor())

        autoInputEnabled = configurations.isAutoInputEnabled
        // Splitting never yields an empty array, because an empty setting gives one empty line, so
        // the modulo in onResultsDisplayed always has a non-zero size.
        logs = configurations.autoInputString.split("\n").toTypedArray()


        // Cached into fields because constructOutput and getConsoleOutput read the fields on every
        // enter.
        executingString = getExecutingString()
        consoleOutput = consoleOutputString()


        show_input_hint = configurations.isFirstTimeWith("show_input_hint")

        // The typeface setting is an asset path; onTerminalFontChange pushes it to the IOHelper
        // and stores it for getTypeface.
        val typeface = Typeface.createFromAsset(assets, configurations.terminalTypeface)
        onTerminalFontChange(typeface)
    }

    open protected fun onInitCreate() {}

    override fun onSelected(pipe: Pipe?) {}

    open protected fun setupThemeColor(themeColor: Int) {}

    override fun getTextColor(): Int = configurations.getTextColor(Color.WHITE)

    open fun getDefaultTextColor(): Int = Color.WHITE

    override fun getTextSize(): Int = configurations.textSize

    @JvmName("getThemeTextColor")
    fun getThemeTextColor(): Int = configurations.getTextColor(ITextureAris.ColorType.THEME)

    /**
     * Falls back to the system default until onTerminalFontChange has stored a typeface.
     */
    override fun getTypeface(): Typeface {
        return if (TYPEFACE != null) {
            TYPEFACE!!
        } else {
            Typeface.DEFAULT
        }
    }


    abstract fun onIOHelperCreated()

    abstract fun onIOHelperNull()

    /**
     * A wheel, D-pad or trackball device always gets the input-method helper. Otherwise 0 selects
     * the on-screen keyboard helper and 1 the input-method helper. Any other value, for example 2,
     * returns null, which makes refreshInputMethod call onIOHelperNull.
     */
    open fun provideIOHelper(inputMethod: Int): IOHelper? {
        return if (isHardKeyboard()) {
            InputMethodIOHelper()
        } else {
            val inputHelper: BaseIOHelper? = when (inputMethod) {
                0 -> KeyboardIOHelper()
                1 -> InputMethodIOHelper()
                else -> null
            }
            return inputHelper
        }
    }

    open protected fun refreshInputMethod(inputMethod: Int) {
        Logger.d("KeyboardIOHelper", "refreshInputMethod: $inputMethod")

        // Replaces any previous helper, so callers such as clearInput and blockInput then act on
        // the new one.
        mIOHelper = provideIOHelper(inputMethod)
        mIOHelper?.let {
            onIOHelperCreated()
        } ?: let {
            onIOHelperNull()
        }


        // update ip manager base theme color
        refreshIconPack()
    }

    abstract protected fun setContentView()

    open protected fun onContentViewSet() {

    }

    protected fun providePipesLoader(): IPipesLoader {
        return DefaultPipesLoader()
    }


    protected fun provideInputResultViewParent(): ViewGroup {
        return findViewById<View>(android.R.id.content) as ViewGroup
    }

    //pipes + icons

    protected open fun getIpManager(iconPack: String): AbsIconPackManager {
        return AndroidIconPackManager(this, iconPack)
    }

    override fun getPipeManager(): PipeManager {
        return mPipeManager
    }

    /**
     * Rebuilds the icon pack manager from the current setting and hands it to every loaded pipe.
     * Pipes added later, as in loadContactPipe, must be given it explicitly.
     */
    private fun refreshIconPack() {
        var iconPack = configurations.iconPack
        if (iconPack.startsWith("drawable://")) {
            iconPack = "" + resources.getIdentifier(
                iconPack.replace("drawable://", "", false),
                "drawable",
                packageName
            )
        }

        val ipManager = getIpManager(iconPack)
        ipManager.applyThemeColor = configurations.iconPackApplyColor()
        this.ipManager = ipManager
        ipManager.load()

        for (pipe in mPipeManager.allPipes) {
            pipe.setIpManager(ipManager)
        }
    }

    @Subscribe
    open fun onAppAddEvent(event: OnAppAddEvent?) {}

    @Subscribe
    open fun onAppRemoveEvent(event: OnAppRemoveEvent?) {}


    //pipes and locks

    override fun waitUntilReady(runnable: Runnable) {
        if (isSystemReady) {
            Logger.d("SystemReady", "waitUntilReady() run now")
            runnable.run()
        } else {
            Logger.d("SystemReady", "waitUntilReady() wait")
            readyRunnable = runnable
        }
    }

    override fun onSystemReady() {
        Logger.d("SystemReady", "onSystemReady")
        isSystemReady = true

        // The runnable is cleared after running, so a repeated onSystemReady call does not run it
        // again.
        readyRunnable?.run {
            Logger.d("SystemReady", "run waitUntilReady() runnable")
            run()
            readyRunnable = null
        }

        //execute script
        script?.let {
            ScriptExecutor.executeScript(mPipeManager, it, outputCallback)
            script = null
        }
    }

    /**
     * Runs a script now when ready; otherwise keeps only this value, overwriting any earlier
     * pending script.
     */
    fun execute(value: String) {
        Logger.d("DefaultLauncher", "execute: " + value)
        if (isSystemReady) ScriptExecutor.executeScript(
            mPipeManager,
            value,
            outputCallback
        ) else this.script = value
    }

    //end pipes and locks

    override fun onResume() {
        super.onResume()

        // Ticking starts here and stops in onPause, so it only runs while the activity is resumed.
        startTicking()

        if (::mPipeManager.isInitialized) mPipeManager.onResume()
    }


    override fun onPause() {
        super.onPause()

        stopTicking()

        Logger.d("DefaultLauncher", "hide input on pause")

        if (::mPipeManager.isInitialized) mPipeManager.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the register call in onInitComplete.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)

        if (::mPipeManager.isInitialized) mPipeManager.onDestroy()
    }

    override fun doPostResume(isWaitingForRestore: Boolean) {
        // The keyboard is not shown while a restore is pending, even when the setting asks for it.
        if (!isWaitingForRestore && configurations.showKeyboardOnResume()) {
            Logger.d("DefaultLauncher", "show input on resume")
            showInputMethodOnResume()
        }
    }

    override fun updateInstantRuns() {
        // Home imports the instant runs before the pipes load when the boot text plays; the
        // instant-run pipe reads them when it loads.
        if (::mPipeManager.isInitialized) mPipeManager.getBasePipeById(5)?.refresh()
    }

    @Subscribe
    fun onInstantRunConfiged(event: InstantRunChangeEvent?) {
        mPipeManager.getBasePipeById(5)?.refresh()
    }


    @Subscribe
    open fun onAutoInputChanged(event: AutoInputEnabledEvent) {
        autoInputEnabled = event.isEnabled
    }

    @Subscribe
    fun onAutoInputChanged(event: AutoInputEvent) {
        // Resets the index so that the new text starts again from its first line.
        logs = event.value.split("\n")
            .toTypedArray()
        iLog = 0
    }


    @Subscribe
    fun onIconPackAppliedEvent(event: IconPackAppliedEvent?) {
        refreshIconPack()
    }


    /**
     * With the on-screen keyboard helper, back is consumed and the activity stays, showing an exit
     * hint when the ad listener asks. Any other helper returns false, and onKeyDown then passes
     * that false on without calling super. The cast requires the subclass to implement
     * AdEventListener.
     */
    open fun onBackKeyPressed(): Boolean {
        if (mIOHelper is KeyboardIOHelper) {
            if ((this as AdEventListener).shouldShowExitHint()) {
                Toast.makeText(
                    this,
                    AppStrings.press_again_to_exit,
                    Toast.LENGTH_SHORT
                ).show()
            }
            return true
        }
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) onBackKeyPressed() else super.onKeyDown(
            keyCode,
            event
        )
    }

    //automatic input effect
    protected fun shouldDisplayOnEmpty(): Boolean {
        return true
    }


    /**
     * Echoes the chain that ran, clears the input, fires and drops the one-shot enter listener,
     * then reports the execution. A fresh result list is scheduled 200 ms later when there is no
     * pipe, or when the pipe is not id 11 and produced no result. Always returns false.
     */
    override fun onEnter(pipe: Pipe?, input: String?): Boolean {
        //cur -> prev -> prev
        val consoleOut = constructOutput(pipe)
        if (consoleOut.isNotEmpty()) {
            displayAutoInputEffect(consoleOut)
        }


        clearResults()

        mOnEnterListener?.onEnter()
        mOnEnterListener = null


        if (shouldDisplayOnEmpty() && (pipe == null || (pipe.id != 11 && !pipe.hasResult()))) {
            doDelay(Runnable { displayResultsOnEmpty() }, 200)
        }

        reportExecuting(pipe, input)

        return false
    }

    private fun displayResultsOnEmpty() {
        mPipeManager.start()
    }

    protected fun displayResultsOnStart() {
        displayResultsOnEmpty()
    }

    abstract fun displayAutoInputEffect(text: String?)

    open fun onResultsDisplayed(displayed: Boolean) {
        // Example: logs ["a","b"] with iLog 0 shows "a", then "b", then "a" again on successive
        // calls.
        if (autoInputEnabled && autoInputEnabledTemp) {
            displayAutoInputEffect(
                logs[iLog++ % logs.size]
            )
        }
    }

    override fun clear() {
        mIOHelper?.clearInput()
    }


    abstract fun getInitString(): String?

    override fun disableAutoTypingEffect() {
        autoInputEnabledTemp = false
    }


    override fun enableAutoTypingEffect() {
        autoInputEnabledTemp = true
    }

    override fun clearInput() {
        mIOHelper?.clearInput()
    }


    /**
     * Clears the typed text, then gives subclasses a chance to re-check input through
     * validateInput.
     */
    override fun clearResults() {
        mIOHelper?.clearInput()

        validateInput()
    }

    override fun blockInput() {
        mIOHelper?.blockInput()

        mInputBlock = true
    }

    override fun releaseInput() {
        mIOHelper?.releaseInput()

        mInputBlock = false
    }

    override fun isInputMethodShowing(): Boolean {
        return mIOHelper?.isShowing ?: false
    }

    override fun setInputType(inputType: DeviceConsole.InputType) {
        mIOHelper?.setInputType(inputType)
    }

    /**
     * A null pipe reports "NULL", and a pipe without a base pipe reports "BP_NULL". For an alias
     * (id 18), the executable is converted to its target. An alias to an ApplicationPipe reports
     * "alias_ApplicationPipe", which the final replace turns into "alias_Application". If
     * conversion finds no base pipe, the alias's own class name is used.
     */
    private fun reportExecuting(pipe: Pipe?, cmd: String?) {
        val name = if (pipe == null) {
            "NULL"
        } else {
            // an alias is reported by the pipe it converts to
            var executed: Pipe? = pipe
            val pipeName = pipe.basePipe?.let {
                if (pipe.id == 18) {
                    val p = ScriptExecutor.convert(mPipeManager, pipe.executable)
                    executed = p
                    if (p?.getBasePipe() != null) {
                        "alias_" + p.getBasePipe().javaClass.simpleName
                    } else {
                        it.javaClass.simpleName
                    }
                } else {
                    it.javaClass.simpleName
                }
            } ?: "BP_NULL"

            val reported = executed
            // The ad container gets the id of the pipe that actually ran, which for an alias is
            // the converted target. Nothing is sent when conversion returned null.
            if (this is AdContainer && reported != null) {
                (this as AdContainer).onPipeExecuted(reported.id)
            }
            pipeName
        }

        AnalyticsManager.sendEventWithParams(
            this,
            "exe_",
            cmd,
            name.replace("Pipe", "", false)
        )
    }

    open fun validateInput() {}

    /**
     * Applies the font to a configurable IOHelper and stores it for getTypeface.
     */
    open fun onTerminalFontChange(typeface: Typeface) {
        if (mIOHelper is IOHelper.Configurable) {
            (mIOHelper as IOHelper.Configurable).setTypeface(typeface)
        }
        TYPEFACE = typeface
    }


    open protected fun onTerminalClicked() {
        showInputMethod(true)
    }

    @Subscribe
    fun onTerminalFontChange(event: TypefaceChangedEvent) {
        val typeface = Typeface.createFromAsset(assets, event.value)
        onTerminalFontChange(typeface)
    }

    @Subscribe
    fun onUserNameChanged(event: UserNameChangedEvent?) {
        setIndicator(null)
    }


    protected fun doBuildConnection(pipe: Pipe?) {
        mConsoleHelper!!.selectOnLongPress(pipe)
    }

    private var mOnEnterListener: OnEnterListener? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val mHandler = Handler()

    protected fun doDelay(runnable: Runnable?, interval: Long) {
        mHandler.postDelayed(runnable!!, interval)
    }

    /**
     * Shows the parent pipe when given, then passes it to the IOHelper, which must already exist.
     */
    fun buildConnection(father: Pipe?) {
        father?.let {
            mConsoleHelper!!.displayPipe(it)
        }

        mIOHelper!!.buildConnection(father)
    }

    override fun disableContactPipe() {
        // Removes the pipe with id 1, the one loadContactPipe adds.
        pipeManager.removePipe(1)
    }

    fun addInputCallback(callback: InputCallback?) {
        mConsoleHelper!!.addInputCallback(callback)
    }

    fun removeInputCallback(callback: InputCallback?) {
        mConsoleHelper!!.removeInputCallback(callback)
    }

    override fun loadContactPipe() {
        Logger.d("DefaultLauncher", "loadContactPipe")
        val contactPipe = contactPipe
        // refreshIconPack only reached pipes present when it ran, so the added pipe gets the
        // manager here.
        contactPipe.setIpManager(ipManager)
        pipeManager.addNewPipe(contactPipe, packageName)

        input(getString(AppStrings.contact_enabled))
    }

    /**
     * Joins every application executable with a trailing ";", for example "a;b;". With no
     * applications the result is empty.
     */
    open fun getAppList(): String {
        val appPipes = (pipeManager
            .getBasePipeById(2) as ApplicationPipe).all
        val sb = StringBuilder()
        for (app in appPipes) {
            sb.append(app.executable).append(";")
        }
        return sb.toString()
    }

    override fun displayResults(vararg pipe: Pipe) {
        mConsoleHelper!!.displayResults(*pipe)
    }

    @Subscribe
    open fun startPipeById(event: StartPipeById) {

        // Starts the default pipe of the base pipe with the event's id; an unknown id or a missing
        // default does nothing.
        pipeManager.getBasePipeById(event.id)?.let {
            it.defaultPipe?.startExecution()
        }
    }


    protected fun isHardKeyboard(): Boolean {
        val r = resources
        val c = r.configuration
        val n = c.navigation
        // Wheel, D-pad or trackball navigation counts as a hardware keyboard for choosing the
        // IOHelper.
        return c.navigation == Configuration.NAVIGATION_WHEEL || n == Configuration.NAVIGATION_DPAD || n == Configuration.NAVIGATION_TRACKBALL
    }


    @Subscribe
    fun onRefreshEvent(event: RefreshPipeEvent?) {
        for (pipe in pipeManager.allPipes) {
            pipe.refresh()
        }
    }

    private fun getExecutingString(): String {
        return configurations.executingString
    }

    /**
     * Fills the executing template for one pipe. With template "$n: $p/$c", executable
     * "com.a,Main" and display name "App", the result is "App: com.a/Main". $s becomes the whole
     * executable, $p the first comma part, $t the time with seconds and $T the date-time.
     */
    private fun getExecutingString(pipe: Pipe): String {
        val exe = pipe.executable
        val params = exe.split(",")
            .toTypedArray()
        var result: String = executingString
            .replace("\$s", exe, false)
        result = result
            .replace(
                "\$t",
                TimeUtil.getTimeWithSecond(),
                false
            )
            .replace(
                "\$T",
                TimeUtil.getDateTime(),
                false
            )
            .replace("\$p", params[0], false)

        result = result
            .replace("\$n", pipe.displayName, false)
        // "$c" takes the second comma part, or the whole executable if there is none.
        return if (executingString.contains("\$c")) {
            if (params.size > 1) {
                return result
                    .replace("\$c", params[1], false)
            }

            result
                .replace("\$c", exe, false)
        } else {
            result
        }
    }

    private fun showInputMethodOnResume() {
        // The input-method helper waits 500 ms before showing; the other helpers show at once.
        val delayed = if (mIOHelper is InputMethodIOHelper) 500L else 0L
        Handler().postDelayed({ showInputMethod(true) }, delayed)
    }

    /**
     * Builds the echo recursively from the first pipe in the chain. The console prefix appears
     * only once, before the oldest pipe. Example: for A then B it gives prefix + text(A) + " -> "
     * + text(B). A null pipe, the "$#clear" executable or an empty template gives an empty string.
     */
    private fun constructOutput(pipe: Pipe?): String {
        pipe ?: return ""

        if ("\$#clear" == pipe.executable) return ""

        if (executingString.isEmpty()) return ""

        val prev = pipe.previous.get()
        return if (prev == null) {
            if (executingString.isNotEmpty()) {
                getConsoleOutput() + getExecutingString(pipe)
            } else ""
        } else {
            if (executingString.isNotEmpty()) {
                constructOutput(prev) + " -> " + getExecutingString(pipe)
            } else ""
        }
    }

    /**
     * Only the time and date placeholders apply to the console prefix; pipe placeholders are left
     * as they are.
     */
    private fun formatOutput(format: String): String {
        var format = format
        format = format
            .replace("\$t", TimeUtil.getTimeWithSecond(), false)
            .replace("\$T", TimeUtil.getDateTime(), false)
        return format
    }

    private fun getConsoleOutput(): String {
        return formatOutput(consoleOutput)
    }
}

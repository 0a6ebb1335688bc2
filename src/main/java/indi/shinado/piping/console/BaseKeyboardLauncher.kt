/*
 * Plugs a keyboard-style input area and a horizontal result list into the terminal launcher. In
 * onIOHelperCreated it inflates the keyboard layout into the bottom container and looks up the
 * input display views. It then builds the result and input views, connects mIOHelper and applies
 * stored settings, and starts the divider drawing that leads to showing the input method and the
 * first results. Character, single-line and password requests go through an InputCallback or
 * mConsoleHelper.waitForUserInput. The shared singleLineInputCallback decides whether
 * mConsoleCallback hands an output line to a waiting caller or feeds it to input().
 */
package indi.shinado.piping.console

import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import hacker.world.jarvis.ai.R.bool as BoolResources
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.shinado.piping.keyboard.KeyboardIOHelper
import com.ss.aris.open.console.CharacterInputCallback
import com.ss.aris.open.console.InputCallback
import com.ss.aris.open.console.SingleLineInputCallback
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.IInputView
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.results.IResultView
import com.ss.aris.open.util.Logger
import com.ss.arison.result.horizontal.DefaultResultView
import com.ss.arison.result.horizontal.ResultViewChangedEvent as ResultDisplayEvent
import com.ss.common.base.ActivityHelper
import com.ss.views.TerminalLineView
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.console.io.IOHelper
import indi.shinado.piping.view.InputView
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.TreeSet

/**
 * The view fields stay null until onIOHelperCreated finds them, so every use below goes through a
 * safe call; subclasses can swap the result and input views by overriding provideResultView and
 * provideInputView.
 */
abstract class BaseKeyboardLauncher : BaseTerminal2Launcher(), ITextureAris {
    private var button: TextView? = null
    private var inputDisplay: TextView? = null
    private var indicatorTv: TextView? = null
    private var inputDisplayHint: TextView? = null
    private var resultView: IResultView? = null
    private var inputView: IInputView? = null

    /**
     * Set only by the clipboard branches of waitForSingleLineInput and waitForPasswordInput;
     * cleared when a line arrives or on quitWaitForSingleLineInput, and while set it redirects
     * mConsoleCallback output to the waiting caller.
     */
    private var singleLineInputCallback: SingleLineInputCallback? = null


    /**
     * removeAllViews leaves the inflated keyboard as the container's only child; both click
     * targets open the DOCK config, and the cast requires the concrete activity to implement
     * IConfigBridge or the click throws ClassCastException.
     */
    private fun addKeyboardView() {
        val vp = findViewById<ViewGroup>(ViewIds.bottom_vp)
        val keyboardView = LayoutInflater.from(this).inflate(LayoutIds.layout_home_keyboard, vp, false)
        vp.removeAllViews()
        vp.addView(keyboardView)

        keyboardView.findViewById<View>(ViewIds.result_div_tv2)
            .setOnClickListener { v -> (this as IConfigBridge).config(IConfigBridge.Companion.DOCK) }

        keyboardView.findViewById<View>(ViewIds.btn_config)
            .setOnClickListener { v -> (this as IConfigBridge).config(IConfigBridge.Companion.DOCK) }
    }


    /**
     * Applies only when the helper implements IOHelper.Configurable; each read uses
     * configurations!!, so configurations must be loaded before this runs or it throws.
     */
    private fun configIOHelper() {
        if (mIOHelper is IOHelper.Configurable) {
            val configurable = mIOHelper as IOHelper.Configurable
            configurable.setBackgroundColor(configurations!!.keyboardBackground)
            configurable.setTextColor(configurations!!.keyboardTextColor)
            configurable.setKeyboardStyle(configurations!!.keyboardStyle)
            configurable.displaySymbols(configurations!!.displaySymbols())
            configurable.setLayout(configurations!!.keyboardLayout)
            configurable.setKeyboardVibrate(configurations!!.keyboardVibration)
            configurable.setKeyboardSoundEffectEnabled(configurations!!.isKeyboardSoundEffectEnabled)
            configurable.setTypeface(typeface)
            configurable.setButtonColor(configurations!!.keyboardButtonColor)
        }
    }

    /**
     * Shows the single default pipe with empty input, so displayResult passes false to
     * onResultsDisplayed ("" is empty).
     */
    private fun displayClipboard() {
        val pipes = TreeSet<Pipe>()
        // base pipe 11 is the clipboard
        val clipboard = mPipeManager.getBasePipeById(11)
        pipes.add(clipboard.defaultPipe)
        displayResult(pipes, "", 0)
    }

    /**
     * Does nothing below API 21; on 21 and above it sets fullscreen both through the decor view
     * flags and the window flags.
     */
    private fun hideStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    override fun onTerminalFontChange(typeface: Typeface) {
        super.onTerminalFontChange(typeface)
        inputDisplay?.typeface = typeface
        indicatorTv?.typeface = typeface
        resultView?.setTypeface(typeface)
    }

    /**
     * Goes immersive when shouldImmerseWithSystemInput holds; otherwise restores a visible status
     * bar.
     */
    private fun immerse() {
        if (shouldImmerseWithSystemInput())
            ActivityHelper.immerse(this)
        else
            showStatusBar()
    }

    /**
     * The alpha reset, showing the input method, the first results and the first-time hook all sit
     * inside the lambda passed to startDrawing rather than running straight away, so they are tied
     * to the divider line drawing.
     */
    private fun onInputMethodReady() {
        immerse()
        findViewById<TerminalLineView>(ViewIds.result_div_lv).startDrawing {
            findViewById<View>(ViewIds.result_div_tv1)?.alpha = 1f
            findViewById<View>(ViewIds.result_div_tv2)?.alpha = 1f

            showInputMethod(false)
            displayResultsOnStart()
            onInputMethodFirstTimeShowed()
        }
    }




    /**
     * Reverses hideStatusBar on API 21 and above: the bar-background flag lets statusBarColor take
     * effect, and resetting systemUiVisibility to 0 drops any earlier fullscreen or immersive
     * flags.
     */
    private fun showStatusBar() {

        if (Build.VERSION.SDK_INT >= 21) {
            val window = window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = -0x1000000
            val decorView = window.decorView
            decorView.systemUiVisibility = 0
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * The view lookups must come before provideInputView, because it builds the input view from
     * inputDisplay and indicatorTv.
     */
    override fun onIOHelperCreated() {
        addKeyboardView()

        button = findViewById(ViewIds.input_button)
        inputDisplay = findViewById(ViewIds.inputDisplay)
        indicatorTv = findViewById(ViewIds.indicator)
        inputDisplayHint = findViewById(ViewIds.inputDisplayHint)
        inputDisplay?.setTypeface(typeface)
        indicatorTv?.setTypeface(typeface)
        inputDisplayHint?.setTypeface(typeface)

        val view = findViewById<View>(ViewIds.inputDisplayArea)
        view?.setOnClickListener { onTerminalClicked() }

        resultView = provideResultView()
        inputView = provideInputView()

        resultView?.setTypeface(typeface)
        resultView?.setTypeface(typeface)

        // When provideInputView returns null, mIOHelper is not connected, configIOHelper and
        // resultView.setup are skipped, and only a log line records it; onInputMethodReady still
        // runs.
        if (inputView != null) {
            Logger.d("KeyboardIOHelper", "connect on create")

            mIOHelper?.connect(
                this,
                provideInputResultViewParent(),
                resources.getBoolean(BoolResources.landscape), inputView, mConsoleHelper
            )

            configIOHelper()

            resultView?.setup(this, this, mConsoleHelper, provideInputResultViewParent())
        } else {
            Logger.d("KeyboardIOHelper", "connect failed: $mIOHelper, $inputView")
        }

        onInputMethodReady()

        // Sizes and colors are applied after both views exist so they reach them; the PIPE color
        // reuses the base textColor.
        updateTextSize(textSize)
        setTextColor(ITextureAris.ColorType.BASE, textColor)
        setTextColor(ITextureAris.ColorType.THEME, themeTextColor)
        setTextColor(ITextureAris.ColorType.PIPE, textColor)
    }

    /**
     * This and the keyboard setters below forward only when mIOHelper is a KeyboardIOHelper; any
     * other helper makes them no-ops.
     */
    open fun setKeyboardStyle(styleId: Int) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).setKeyboardStyle(styleId)
        }
    }

    /**
     * The old helper is destroyed before refreshInputMethod builds its replacement; immerse runs
     * afterwards because shouldImmerseWithSystemInput depends on the new helper's
     * canHideStatusBar.
     */
    open fun setInputMethod(method: Int) {
        mIOHelper?.destroy()
        refreshInputMethod(method)
        immerse()
    }

    open fun setKeyboardVibrate(level: Int) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).setKeyboardVibrate(level)
        }
    }

    open fun setKeyboardSoundEffectEnabled(enabled: Boolean) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).setKeyboardSoundEffectEnabled(enabled)
        }
    }

    open fun setKeyboardBackground(color: Int) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).setBackgroundColor(color)
        }
    }

    open fun setKeyboardButtonColor(color: Int) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).setButtonColor(color)
        }
    }

    open fun setKeyboardTextColor(color: Int) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).setTextColor(color)
        }
    }

    open fun setKeyboardHeight(layout: Int) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).setLayout(layout)
        }
    }

    open fun displaySymbols(should: Boolean) {
        if (mIOHelper is KeyboardIOHelper) {
            (mIOHelper as KeyboardIOHelper).displaySymbols(should)
        }
    }

    /**
     * Yields a DefaultResultView only when the layout has a selections view; otherwise null, and
     * all resultView calls are skipped.
     */
    open fun provideResultView(): IResultView? {
        return findViewById<View>(ViewIds.selections)?.let { DefaultResultView() }
    }

    /**
     * Returns null when inputDisplay was not found; indicatorTv may be null and is passed as is.
     */
    open fun provideInputView(): IInputView? {
        return inputDisplay?.let { InputView(it, indicatorTv) }
    }

    /**
     * The cursor blinks only when enabled in configurations, but stopTicking below stops it
     * without checking.
     */
    override fun startTicking() {
        if (configurations!!.isCursorEnabled) {
            inputView?.startTicking()
        }
    }

    override fun stopTicking() {
        inputView?.stopTicking()
    }

    override fun clearButton() {
        button?.visibility = View.GONE
    }

    /**
     * Runs on the UI thread. It enters blind mode and registers a one-shot callback that removes
     * itself after the first input string and leaves blind mode.
     */
    override fun waitForCharacterInput(inputCallback: CharacterInputCallback) {
        runOnUiThread {
            blindMode()
            addInputCallback(object : InputCallback {
                override fun onInput(str: String) {
                    inputCallback.onCharacterInput(str)
                    removeInputCallback(this)
                    quitBlind()
                }
            })
            showInputMethod(true)
        }
    }


    /**
     * Returns false and changes nothing when there is no IO helper; otherwise returns true even if
     * mConsoleHelper is null. On arrival setIndicator(null) restores the "user:~" prompt.
     */
    override fun waitForSingleLineInput(inputCallback: SingleLineInputCallback, attachClipboard: Boolean): Boolean {
        if (mIOHelper == null) {
            return false
        }
        setIndicator("Tap 'GO' to send")
        showInputMethod(true)
        resultView?.clear(false)

        // With the clipboard shown, the callback is also kept in singleLineInputCallback, so
        // output from a chosen clipboard pipe can answer the wait through mConsoleCallback; the
        // typed-line path clears it so later output goes back to input().
        if (attachClipboard) {
            displayClipboard()
            this.singleLineInputCallback = inputCallback
            mConsoleHelper?.waitForUserInput { line ->
                setIndicator(null)
                this@BaseKeyboardLauncher.singleLineInputCallback = null
                inputCallback.onUserInput(line)
            }
        } else {
            mConsoleHelper?.waitForUserInput { line ->
                setIndicator(null)
                inputCallback.onUserInput(line)
            }
        }
        return true
    }

    /**
     * The input method is shown after a delay of 200 through doDelay, and onPassword is called
     * before waiting. Both branches call passwordOver after the line is delivered.
     */
    override fun waitForPasswordInput(inputCallback: SingleLineInputCallback, attachClipboard: Boolean) {

        doDelay({ showInputMethod(true) }, 200)
        mIOHelper?.onPassword()

        if (attachClipboard) {
            displayClipboard()

            this.singleLineInputCallback = inputCallback
            mConsoleHelper?.waitForUserInput { line ->
                this.singleLineInputCallback = null
                inputCallback.onUserInput(line)
                mIOHelper?.passwordOver()
            }
        } else {
            mConsoleHelper?.waitForUserInput { line ->
                inputCallback.onUserInput(line)
                mIOHelper?.passwordOver()
            }
        }
    }

    /**
     * Clearing the callback stops mConsoleCallback from delivering a later line to a caller that
     * has stopped waiting.
     */
    override fun quitWaitForSingleLineInput() {
        setIndicator(null)
        singleLineInputCallback = null


        mConsoleHelper?.quitWaitForUserInput()
    }

    /**
     * Returns false when there is no helper or showInput refuses; only on success does the input
     * view show itself. hideInputMethod mirrors this with hide.
     */
    override fun showInputMethod(showHide: Boolean): Boolean {
        if (mIOHelper == null) return false
        val b = mIOHelper?.showInput(showHide) ?: false
        Logger.d("DefaultLauncher", "showInputMethod: $b")
        if (b)
            onInputMethodShown()
        return b
    }

    /**
     * Short-circuits in order: a hard keyboard, then a helper that can hide the status bar, and
     * only then configurations!!.
     */
    open protected fun shouldImmerseWithSystemInput(): Boolean {
        return isHardKeyboard() ||
                (mIOHelper != null && mIOHelper!!.canHideStatusBar()) ||
                configurations!!.shouldImmerseWithSystemInput()
    }

    protected fun onInputMethodShown()
    {
        inputView?.show()
    }

    override fun hideInputMethod(fromView: Boolean): Boolean {
        if (mIOHelper == null) return false
        val b = mIOHelper?.hideInput(fromView) ?: false
        Logger.d("DefaultLauncher", "hideInputMethod: $b")
        if (b)
            onInputMethodHidden()
        return b
    }

    protected fun onInputMethodHidden() {
        inputView?.hide()
    }

    /**
     * Restyles the one shared button to the current text size, typeface and theme color and
     * returns it; returns null when the layout has no input_button.
     */
    override fun displayButton(label: String, listener: View.OnClickListener): View? {
        button?.visibility = View.VISIBLE
        button?.text = label
        button?.textSize = textSize.toFloat()
        button?.typeface = typeface
        button?.setBackgroundColor(themeTextColor)
        button?.setOnClickListener(listener)

        return button
    }

    override fun notify(pipe: Pipe) {
        //Do nothing
    }

    /**
     * For user name "guest", null gives "guest:~" and "Tap 'GO' to send" gives "guest:Tap 'GO' to
     * send".
     */
    override fun setIndicator(text: String?) {
        val userName = configurations!!.getUserName()
        if (text == null)
            indicatorTv?.text = "$userName:~"
        else
            indicatorTv?.text = "$userName:$text"
    }

    private fun setupTextColor(textColor: Int)
    {
        inputView?.setTextColor(textColor)
    }

    open fun updateTextSize(textSize: Int)
    {
        inputView?.setTextSize(textSize)
        resultView?.setTextSize(textSize)
        inputDisplayHint?.textSize = textSize.toFloat()
    }

    /**
     * Results are copied into an ArrayList for the result view. onResultsDisplayed gets true only
     * for non-empty input, so null or "" both give false.
     */
    override fun displayResult(results: Collection<Pipe>, input: String?, displayMode: Int) {
        val pipeList = ArrayList(results)
        resultView?.displayResult(pipeList)

        onResultsDisplayed(input?.isNotEmpty() ?: false)
    }

    override fun onNothing() {
        resultView?.clear(false)
        onResultsDisplayed(false)
    }

    override fun clear() {
        super.clear()
        resultView?.clear(false)
    }

    override fun findViewByPipe(pipe: Pipe): View? {
        return resultView?.findViewByPipe(pipe)
    }

    fun findViewByAliasId(aliasId: Int): View? {
        return resultView?.findViewByAliasId(aliasId)
    }


    /**
     * After the base check, the input view is validated against an empty string.
     */
    override fun validateInput() {
        super.validateInput()
        inputView?.validateInput("")
    }

    /**
     * EventBus subscriber; passes the posted style straight to the result view.
     */
    @Subscribe
    open fun onResultViewChanged(event: ResultDisplayEvent) {
        resultView?.changeResultDisplay(event.style)
    }

    /**
     * Sets mInputBlock and stops the cursor; quitBlind undoes this, restarts the cursor only when
     * enabled, and clears any pending input in the helper.
     */
    fun blindMode() {
        mInputBlock = true
        inputView?.stopTicking()
        mConsoleHelper?.blindMode()
    }

    open fun onInputMethodFirstTimeShowed() {
        //do nothing
    }

    fun quitBlind() {
        mInputBlock = false
        if (configurations!!.isCursorEnabled) {
            inputView?.startTicking()
        }
        mConsoleHelper?.quitBlind()
        mIOHelper?.clearInput()
    }

    override fun getOutputCallback(): BasePipe.OutputCallback {
        return mConsoleCallback
    }

    /**
     * THEME goes to setupThemeColor and BASE only to the input view; PIPE, other types and null go
     * to the result view, with null treated as PIPE.
     */
    override fun setTextColor(type: ITextureAris.ColorType?, color: Int) {
        when (type) {
            ITextureAris.ColorType.THEME -> setupThemeColor(color)
            ITextureAris.ColorType.BASE -> setupTextColor(color)
            else -> resultView?.setTextColor(type ?: ITextureAris.ColorType.PIPE, color)
        }
    }

    override fun setTextColor(color: Int) {
        setupTextColor(color)
    }

    /**
     * When a caller is waiting, this ends password mode, delivers exactly one line and clears the
     * callback; otherwise the line is fed to input() as ordinary input. getOutputCallback returns
     * this same instance.
     */
    private val mConsoleCallback: BasePipe.OutputCallback = BasePipe.OutputCallback { line ->
        if (singleLineInputCallback != null) {
            mIOHelper?.passwordOver()
            singleLineInputCallback?.onUserInput(line)
            singleLineInputCallback = null
        } else {
            this@BaseKeyboardLauncher.input(line)
        }
    }

}

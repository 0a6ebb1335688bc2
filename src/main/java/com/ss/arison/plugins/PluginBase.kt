/*
 * Base for a console panel plugin. A subclass builds its view in createView, and createDisplayView
 * wraps that view with touch gestures: a fling opens the notification panel or slides the console
 * up, a long press shows a menu, and a tap launches a pinned script or an app search. Unlocking
 * stores the chosen item in a PluginSlotStore slot and may then unlock the other of slots 1 and 2.
 * It does this by posting events on the default EventBus. This object gets those events only
 * between registerEvents and unregisterEvents.
 */
package com.ss.arison.plugins

import ads.logging.AnalyticsManager
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.GestureDetector
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import app.meta.ViewDisappearAnimator
import app.premium.AdBlockingHost as PremiumStatusProvider
import com.ss.arison.multiple.ThemeConstants
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.util.Logger
import app.options.FlagPair
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.ISwipe
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import config.RemoteConfig
import hacker.world.jarvis.ai.R.menu as MenuResources
import hacker.world.jarvis.ai.R.string as StringResources
import app.res.ViewIds
import app.widget.ScriptStore

abstract class PluginBase(protected val mContext: Context, private val mConsole: Console, private val container: ViewGroup?) : PluginHost {

    /**
     * Set by setListener2. selectPlugin reports choices to it and skips the report while it is
     * null.
     */
    private var listener: PluginSelectListener? = null

    var isPaused = false

    private var registered = false

    lateinit var displayView: View

    lateinit var plugin: PluginItem

    /**
     * Slot number for this plugin. unlock treats slots 1 and 2 as a pair, and any value other than
     * 1 pairs with 1.
     */
    var pluginId = 0

    /**
     * onUserLoggedIn unlocks only while this is true, and clears it first so that one login
     * unlocks once.
     */
    private var loginPending = false

    private var pendingAction: () -> Unit = {}

    private val scriptStore = ScriptStore(mContext)

    val remoteConfig = RemoteConfig()

    val configs = InternalConfigs(mContext)

    /**
     * Computed once at construction: true only if the remote flag is on and the first-time check
     * for the tutorial key passes.
     */
    private val showSelectTutorial = remoteConfig.getBoolean(RemoteConfig.pluginTutorialKey) && configs.isFirstTimeUsing("tutorial_select_plugin")

    var index = -1
        private set

    /**
     * True at start only if the hosting Context implements PremiumStatusProvider and reports
     * premium. onPremiumChanged can raise it later but never lowers it.
     */
    var premium: Boolean = mContext is PremiumStatusProvider && mContext.isPremium()
        private set

    var isResumed = true
        private set

    var position = -1

    private val pluginConfigValue = remoteConfig.getInt(RemoteConfig.pluginConfigKey)

    @Subscribe
    fun lockPlugin(event: ThemeConstants) {
    }

    /** Called when the plugin leaves its slot or window: stops its events. */
    open fun unregisterEvents() {
        // The flag guard skips unregistering when this object was never registered or was already
        // unregistered.
        if (registered) EventBus.getDefault().unregister(this)
        registered = false
    }

    /** Called when the plugin is placed in a slot or window: starts its events. */
    open fun registerEvents() {
        // Pair each call with unregisterEvents, because EventBus rejects registering the same
        // subscriber twice.
        registered = true
        EventBus.getDefault().register(this)
    }

    val boundConsole: Console get() = mConsole

    val hostContext: Context get() = mContext

    /** The panel built by createDisplayView. */
    val contentView: View get() = displayView

    private var mLevel = 0

    /** The theme colour last given to setLevel. */
    val level: Int get() = mLevel

    /**
     * Stores the colour for level and passes it to the open hook onColorChanged.
     */
    open fun setLevel(level: Int) {
        mLevel = level
        onColorChanged(level)
    }

    open fun onColorChanged(color: Int) {
    }

    private fun log(s: String) {
        Logger.d(javaClass.simpleName, s)
    }

    fun setListener2(listener: PluginSelectListener) {
        this.listener = listener
    }

    open fun updateIndex(index: Int) {
        this.index = index
    }

    open fun pausePlugin() {
        log("onPause")
        isResumed = false
        isPaused = true
    }

    /**
     * Only isResumed changes here, and isPaused keeps the value pausePlugin gave it.
     */
    open fun resumePlugin() {
        log("onResume")
        isResumed = true
    }

    open fun onTerminalReady() {

    }

    open fun onTerminalStart() {
        log("onTerminalStart")
        onTerminalReady()
    }

    /**
     * onTerminalStart, and through it onTerminalReady, runs before the callback, so then sees the
     * plugin already started.
     */
    open fun startPlugin(then: () -> Unit) {
        log("start")
        onTerminalStart()
        then()
    }

    private fun onAllUnlocked() {

    }

    private fun trackEvent(category: String, value: String) {
        AnalyticsManager.sendEventWithParams(context, "PL4", category, value)
    }

    /**
     * Saves plugin.pluginId into slot pluginId. Unless reportValue is "premium", it then checks
     * the paired slot: if that slot still reads -1, then receives its number, and otherwise the
     * all-unlocked event is tracked. PluginUnlockedEvent is posted in every case. The default then
     * forwards only values containing "purchase", so unlock("theOther") stops the chain after one
     * step.
     */
    open fun unlock(reportValue: String, then: (Int) -> Unit = { if (reportValue.contains("purchase")) doUnlockTheOther(it) }) {

        log("unlock $reportValue")
        trackEvent(reportValue, "unlock")

        val store = PluginSlotStore(context)
        store.setSlot(pluginId, plugin.pluginId)
        log("update plugin, $pluginId, ${plugin.pluginId}")

        if ("premium" != reportValue) {
            val otherPlugin = if (pluginId == 1) 2 else 1
            val slot = store.getSlot(otherPlugin)
            if (slot == -1) {
                then(otherPlugin)
            } else {
                trackEvent("unlock", "all")
                onAllUnlocked()
            }
        }

        EventBus.getDefault().post(PluginUnlockedEvent(pluginId))
    }

    private fun doUnlockTheOther(otherPlugin: Int) {
        log("doUnlockTheOther")
        // Every registered PluginBase receives this, including the sender, and only the one whose
        // pluginId matches unlocks in onPluginUnlocked.
        EventBus.getDefault().post(PluginIdHolder(otherPlugin))
    }

    @Subscribe
    fun onPluginUnlocked(event: PluginIdHolder) {
        if (this.pluginId == event.getValue()) {
            unlock("theOther")
        }
    }

    @Subscribe
    fun onPremiumChanged(event: FlagPair) {
        // A false flag is ignored. The empty callback means a purchase unlocks only this slot and
        // not the paired one.
        if (event.getValue()) {
            premium = event.getValue()
            unlock("purchase") {

            }
        }
    }

    @SuppressLint("WrongConstant")
    private fun expandNotificationPanel() {
        // Reflection calls expandNotificationsPanel on the status bar service. Any exception, such
        // as a missing method or a refused permission, is printed, and the fling then does
        // nothing.
        try {
            val statusBarService: Any? = context.getSystemService("statusbar")
            val expandNotificationsPanelMethodString = "android.app.StatusBarManager"
            val statusBarManagerClass = Class.forName(expandNotificationsPanelMethodString)
            val expandMethod = statusBarManagerClass.getMethod("expandNotificationsPanel")
            expandMethod.invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupGestures(view: View) {
        val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            // Returning true lets the touch listener claim ACTION_DOWN, so the view keeps
            // receiving the events that follow.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }

            override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                com.ss.common.Logger.d("GestureLog", "on fling")
                val console = boundConsole
                // The console must implement ISwipe, and also AdvanceConsole for the up case, or
                // the cast throws.
                val swipe = console as ISwipe
                // Threshold for velocityY in pixels per second, positive downward. For example,
                // 6000 opens the panel if "down" is enabled, -6000 slides up if "up" is enabled,
                // and anything between -5000 and 5000 does nothing.
                val swipeDown = 5000f
                if (velocityY > swipeDown) {
                    if (swipe.isSwipeEnabled("down")) {
                        expandNotificationPanel()
                    }
                } else if (velocityY < -swipeDown) {
                    if (swipe.isSwipeEnabled("up")) {
                        (console as AdvanceConsole).slideUp()
                    }
                }

                return true
            }

            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                createPopupMenu(view)
            }

            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                handleSingleTap(view)
                return super.onSingleTapConfirmed(e)
            }
        })

        view.setOnTouchListener { v: View, event: MotionEvent ->
            val result = detector.onTouchEvent(event)
            com.ss.common.Logger.d("GestureLog", "touch: ${event.action} -> $result")
            // A release the detector did not consume still goes through performClick, so click
            // handling on the view runs.
            if (event.action == MotionEvent.ACTION_UP) {
                if (!result) {
                    v.performClick()
                }
            }
            result
        }
    }

    private fun createPopupMenu(view: View): PopupMenu {
        val popup = PopupMenu(context, view)
        val inflater: MenuInflater = popup.getMenuInflater()
        inflater.inflate(MenuResources.menu_plugins, popup.getMenu())
        popup.setOnMenuItemClickListener { item ->
            val id = item.itemId
            when(id) {
                // change opens the plugin picker. launch passes true, which forces the app search
                // even when a script is pinned.
                ViewIds.change -> selectPlugin(view)
                ViewIds.launch -> launchApp(true)
            }

            // The item click is reported as unconsumed after the chosen action has already run.
            false
        }
        popup.show()
        return popup
    }

    open fun handleSingleTap(view: View) {
        ViewDisappearAnimator.animateDisappear(context, view)

        launchApp()
    }

    /**
     * These PluginHost overrides delegate to createTag and to the constructor's context and
     * console.
     */
    override fun getTag(): String {
        return createTag()
    }

    override fun getContext(): Context {
        return hostContext
    }

    override fun getConsole(): Console {
        return boundConsole
    }

    open fun isCustomizable(): Boolean {
        return false
    }

    fun setTypeface2(typeface: Typeface) {
    }

    fun createDisplayView(): View {
        log("getDisplayView")
        // The result fills the lateinit displayView, so contentView must not be read before this
        // call.
        displayView = createView(FrameLayout(context))

        setupGestures(displayView)
        return displayView
    }

    /**
     * Called with a new FrameLayout as parent, and the returned view receives the gesture
     * handling.
     */
    abstract fun createView(parent: ViewGroup): View

    open fun createTag(): String {
        // The default tag is unique to each live instance through its hashCode.
        return "STP-${hashCode()}"
    }

    override fun selectPlugin(view: View) {
        trackEvent("config", "select")
        // Does nothing unless the hosting Context implements IConfigBridge. The listener gets this
        // slot's pluginId, not the selected item's own id.
        if (mContext is IConfigBridge) {
            log("select: $position")
            (mContext as IConfigBridge).selectPlugins(this.pluginId, position) {
                val pluginId = it.pluginId
                log("selected: $pluginId -> ${it.configs}")
                trackEvent("select", pluginId.toString())
                listener?.onSelected(this.pluginId, it)
            }
        }
    }

    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        if (event.user != null && loginPending) {
            loginPending = false
            AnalyticsManager.sendEventWithLabel(context, "ULogin", "succeed")
            unlock("login") {
                // This callback always unlocks the paired slot, unlike the default one, which
                // forwards only "purchase" values.
                val otherPlugin = if (pluginId == 1) 2 else 1
                doUnlockTheOther(otherPlugin)
            }
        }
    }

    /**
     * Looks up a script under "plugin_<pluginId>", for example "plugin_2". If a script exists and
     * change is false, its pipe runs. Otherwise the console, which must be an AdvanceConsole,
     * opens an app search. Pinning the result stores its script under the same key so that the
     * next tap runs it directly.
     */
    private fun launchApp(change: Boolean = false) {
        val key = "plugin_$pluginId"
        log("launchApp -> $key")
        val script = scriptStore.getScript(key)

        if (script.isNotEmpty() && !change) {
            val pipe = mConsole.pipeManager.getPipeByScript(script)
            pipe.startExecution()
        } else {
            val console = mConsole as AdvanceConsole
            console.search(context.getString(StringResources.select_app_to_launch), true, true) { pipe, toPin ->
                pipe.startExecution()
                if (toPin) {
                    val script = ScriptConvertor.getScript(pipe)
                    scriptStore.putScript(key, script)
                }
            }
        }
    }
}

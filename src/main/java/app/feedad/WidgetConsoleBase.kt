/*
 * Hosts up to four widgets in fixed layout slots 0 to 3, building each one inside a console-style
 * frame from PluginFactory and linking it back to this activity through a PluginHost.
 * onInitComplete builds every slot, then either chains entry animations slot by slot or starts
 * them all at once, while a widget that is not an AnimatedWidget is held in pendingSlot until the
 * input method first appears. The slot-keyed maps share state with three role references (script
 * output, error log and notification sender), which initConsoleView re-points whenever a slot is
 * rebuilt. Lifecycle, theme colour, font and text-size changes are passed on to every stored
 * widget.
 */
package app.feedad

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import app.launcher.SearchBarActivity

import com.ss.aris.open.console.Console
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.widget.ArisWidget
import com.ss.arison.plugins.AbsPluginView
import com.ss.arison.plugins.PluginFactory
import com.ss.arison.plugins.PluginHost
import com.ss.common.Logger

import events.ConsoleStyleChangedEvent
import events.WidgetChangeEvent

import app.codescroll.ConsoleInput
import app.codescroll.LogWriter
import app.codescroll.PendingActionSender

import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.feed.NotificationEvent

import org.greenrobot.eventbus.Subscribe

import app.loading.LoadingAnimation

import app.widget.AnimatedWidget
import app.widget.WidgetFactory
import app.widget.WidgetItem

/**
 * 组件控制台基类 (WidgetConsoleBase)
 *
 * 管理控制台界面中四个位置上的小组件的显示与入场动画，
 * 并将自动输入、管道输出与通知转发给对应的组件。
 *
 * 关键方法：
 * - startAllWidgets(forced): 启动所有组件并播放进入动画
 * - initConsoleView(position, item, consoleStyle): 初始化指定位置的组件视图
 * - createWidget(position, item): 通过 WidgetFactory 创建组件实例
 *
 * 主要特性：
 * - 小组件入场动画序列管理（showWithCallback、enter）
 * - 主题色、文字大小、Typeface 的同步与响应
 */
abstract class WidgetConsoleBase : SearchBarActivity() {

    /**
     * Created only in the non-animated branch of onInitComplete and stopped in onAppsLoaded; the
     * safe call covers apps loading before it exists.
     */
    private var loadingAnimation: LoadingAnimation? = null

    /**
     * A null value marks a slot that was built but has no widget; its key still counts toward the
     * highest slot in startSlotsFrom.
     */
    private val widgets =
        kotlin.collections.HashMap<Int, ArisWidget?>()

    private val consoleViews =
        kotlin.collections.HashMap<Int, AbsPluginView?>()

    /**
     * Filled for every slot written to widgets, including empty ones, because
     * onConsoleStyleChanged reads it with a non-null assertion.
     */
    private val widgetConfigs =
        kotlin.collections.HashMap<Int, WidgetItem>()

    /**
     * Once true, widgets that are not AnimatedWidget are no longer deferred.
     */
    private var inputMethodShown = false

    /**
     * Minus one means nothing is deferred; only one slot is held, so a later deferral overwrites
     * an earlier one.
     */
    private var pendingSlot = -1

    protected var scriptOutputWidget: ConsoleInput? = null
    private var errorWidget: LogWriter? = null
    private var notificationWidget: PendingActionSender? = null


    /**
     * Open so subclasses can change it; here it only colours the loading animation.
     */
    open fun getAccentColor(): Int = Color.parseColor("#b2de03")

    override fun onAppsLoaded() {
        super.onAppsLoaded()
		loadingAnimation?.stop()
    }

    override fun onInitComplete() {
        super.onInitComplete()
        // The list index becomes the slot number, so the configs map to slots 0 to 3 in order.
        getWidgetConfigs().forEachIndexed { index, widget ->
            initConsoleView(
                index,
                widget,
                configurations.getConsoleStyle()
            )
        }

        // The animated path calls onWidgetsReady only after the last slot's enter callback has
        // fired.
        if (isShouldAnimate()) {
            logDebug2("do animate")
            startSlotsFrom(0) {
                logDebug2("do animate complete")
                onWidgetsReady()
            }
        } else {
            logDebug2("do not animate")
            startAllWidgets()
            onWidgetsReady()
			// loading indicator in the accent color
			loadingAnimation = LoadingAnimation(
				findViewById<View>(app.res.ViewIds.loading_view),
				getAccentColor()
			).also { it.start() }
        }
    }

    /**
     * Hook for subclasses, called after the slots have been started on either path of
     * onInitComplete.
     */
    open fun onWidgetsReady() {}

    private fun getWidgetConfigs(): List<WidgetItem> {
        return listOf(
            configurations.getWidget(0),
            configurations.getWidget(1),
            configurations.getWidget(2),
            configurations.getWidget(3),
        )
    }

    override fun onResume() {
        super.onResume()
        widgets.values.forEach {
            it?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        widgets.values.forEach {
            it?.onPause()
        }
    }

    private fun initConsoleView(
        position: Int,
        item: WidgetItem,
        consoleStyle: Int,
        onFinished: () -> Unit = {}
    ) {
        // With no container, nothing is recorded, so the slot stays out of all maps.
        val container = findSlotView(position)
        if (container == null) {
            onFinished()
            return
        }

        val widget = createWidget(position, item)
        // Identity checks drop any role reference held by the widget being replaced before the new
        // widget claims its roles, so a replaced widget stops getting input, errors or
        // notifications; one widget may fill several roles.
        val oldWidget: Any? = widgets[position]
        if (oldWidget === scriptOutputWidget) scriptOutputWidget = null
        if (oldWidget === errorWidget) errorWidget = null
        if (oldWidget === notificationWidget) notificationWidget = null
        if (widget is ConsoleInput) scriptOutputWidget = widget
        if (widget is LogWriter) errorWidget = widget
        if (widget is PendingActionSender) notificationWidget = widget
        logDebug2("getWidget: id[${position}]=${item.widgetId} -> $widget")

        // An empty slot is hidden but still recorded with null views and its item, keeping widgets
        // and widgetConfigs in step.
        if (widget == null) {
            container.removeAllViews()
            container.visibility = View.GONE
            widgets[position] = null
            consoleViews[position] = null
            widgetConfigs[position] = item
            onFinished()
            return
        }

        container.visibility = View.VISIBLE

        val consoleView = PluginFactory.createPlugin(consoleStyle)
        // onCreate runs before the console view is assigned and before getView builds the content.
        widget.onCreate(this, this)
        widget.consoleView = consoleView
        consoleView.initView(object : PluginHost {

            override fun getContext(): Context {
                return this@WidgetConsoleBase
            }

            override fun getConsole(): Console {
                return this@WidgetConsoleBase
            }

            override fun selectPlugin(view: View) {
                (this@WidgetConsoleBase as IConfigBridge).selectWidget(position)
            }

            override fun getTag(): String {
                // An untitled widget in slot 2 gets the tag "/slot/2/".
                return widget.getTitle() ?: "/slot/$position/"
            }

        }, container)
        consoleView.setupGestures()
        consoleView.setTitleColor(getThemeTextColor())


        // The content is built against the frame's content container, and the old views are
        // removed only after the new frame is ready.
        val contentView = widget.getView(consoleView.contentContainer)

        val view = consoleView.attachView(contentView)
        container.removeAllViews()
        container.addView(view)

        widget.setTextColor(getThemeTextColor())
        widget.setTypeface(getTypeface())
        logDebug2("add view")
        // The new widget is resumed as soon as it is attached, separately from the activity's
        // onResume.
        widget.onResume()
        widgets[position] = widget
        widgetConfigs[position] = item
        consoleViews[position] = consoleView
    }



    /**
     * An unknown slot number falls back to the same layout as slot 0.
     */
    private fun findSlotView(slot: Int): ViewGroup? {
        val map = mapOf(
            0 to app.res.ViewIds.widgetLayout,
            1 to app.res.ViewIds.plugins,
            2 to app.res.ViewIds.console_container,
            3 to app.res.ViewIds.bottom_widget_placeholder
        )
        return findViewById(map[slot] ?: app.res.ViewIds.widgetLayout)
    }

    /**
     * With forced set, nothing is deferred; otherwise each non-animated widget before the input
     * method appears is skipped and its slot overwrites pendingSlot, so the last one in HashMap
     * order wins.
     */
    private fun startAllWidgets(forced: Boolean = false) {

        widgets.keys.forEach {
            if (widgets[it] == null) return@forEach
            if (widgets[it] !is AnimatedWidget && !forced && !inputMethodShown) {
                logDebug2("is dynamic widget: $it")
                pendingSlot = it
                return@forEach
            }

            logDebug2("do not animate: $it")
            // Starts are not chained here, so all slots begin together; enter gets false, whereas
            // animateSlot passes true.
            consoleViews[it]?.showWithCallback {
                widgets[it]?.enter({}, false)
            }
        }
    }

    /**
     * Runs slots one after another: slot n+1 starts only after slot n's enter callback. It stops
     * once slot passes the highest recorded position.
     */
    private fun startSlotsFrom(slot: Int, onFinished: () -> Unit) {
        // With keys 0 to 3, slots 0, 1, 2 and 3 run, then slot 4 exceeds 3 and finishes; with no
        // keys the maximum is minus one and it finishes at once. A slot with no key reads as null
        // and is skipped.
        if (slot > (widgets.keys.maxOrNull() ?: -1)) {
            onFinished()
            return
        }
        animateSlot(slot, forced = false) {
            startSlotsFrom(slot + 1, onFinished)
        }
    }

    private fun animateSlot(slot: Int, forced: Boolean, onFinished: () -> Unit) {
        if (widgets[slot] == null) {
            onFinished()
            return
        }
        // A deferred slot still calls onFinished at once so the chain moves on to the next slot.
        if (widgets[slot] !is AnimatedWidget && !forced && !inputMethodShown) {
            logDebug2("do not animate: $slot")
            pendingSlot = slot
            onFinished()
            return
        }

        logDebug2("animate: $slot")
        // The chain advances only from the widget's enter callback, after the frame's own show
        // callback.
        consoleViews[slot]?.showWithCallback {
            logDebug2("console view start finished")
            widgets[slot]?.enter({
                logDebug2("widget start finished")
                onFinished()
            }, true)
        }
    }

    override fun onConsoleStyleChanged(event: ConsoleStyleChangedEvent) {
        super.onConsoleStyleChanged(event)
        // Each slot is destroyed and rebuilt with the new style from its stored item, then shown
        // together by a forced start.
        widgets.forEach {
            it.value.let { widget ->
                val widgetItem = widgetConfigs[it.key]!!
                widget?.onDestroy()
                initConsoleView(it.key, widgetItem, event.consoleStyle)
            }
        }

        startAllWidgets(true)
    }

    override fun displayAutoInputEffect(text: String?) {
        // A null text returns without touching the widget.
        scriptOutputWidget?.input(text ?: return)
    }

    override fun onDestroy() {
        super.onDestroy()
        widgets.forEach {
            it.value?.onDestroy()
        }
    }

    override fun dispatchNotification(event: NotificationEvent) {
        // When there is no notification widget, the elvis hands the event to the superclass
        // instead.
        notificationWidget?.sendPendingAction(
            event.title,
            event.content,
            event.pkg,
            event.intent
        ) ?: super.dispatchNotification(event)
    }

    protected fun logDebug2(msg: String) {
        Logger.d("Widgets", msg)
    }

    override fun onTerminalFontChange(typeface: Typeface) {
        super.onTerminalFontChange(typeface)
        widgets.forEach {
            it.value?.setTypeface(typeface)
        }
        consoleViews.values.forEach {
            it?.setTitleTypeface(typeface)
        }
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        widgets.forEach {
            it.value?.setTextColor(color)
        }

        consoleViews.values.forEach {
            it?.setTitleColor(color)
        }
    }

    override fun onInputMethodFirstTimeShowed() {
        super.onInputMethodFirstTimeShowed()
        inputMethodShown = true
        logDebug2("onInputMethodFirstTimeShowed: $pendingSlot")
        // Only the single recorded slot is shown, with no chaining to other slots.
        if (pendingSlot >= 0)
            consoleViews[pendingSlot]?.showWithCallback {
                widgets[pendingSlot]?.enter({ }, false)
            }
    }

    override fun updateTextSize(size: Int) {
        super.updateTextSize(size)
        widgets.forEach {
            it.value?.setTextSize(size)
        }
    }

    override fun clear() {
        super.clear()
        scriptOutputWidget?.clear()
        errorWidget?.clear()
    }

    @Subscribe
    fun onWidgetChangedEvent(event: WidgetChangeEvent) {

        // The old widget is paused and destroyed before the slot is rebuilt, and the forced
        // animation plays even for a non-animated widget.
        widgets[event.position]?.let {
            it.onPause()
            it.onDestroy()
        }
        logDebug2("change widget: id[${event.position}]=${event.widget.widgetId}")
        initConsoleView(event.position, event.widget, configurations.getConsoleStyle())
        animateSlot(event.position, true) {}
    }

    private fun createWidget(position: Int, item: WidgetItem) =
        WidgetFactory.createWidget(position, item)

    protected fun getAutoInputWidget() = scriptOutputWidget

    override fun onEnter(pipe: Pipe?, input: String?): Boolean {
        super.onEnter(pipe, input)
        errorWidget?.apply {
            when {
                // A pipe with id 5 is resolved through ScriptExecutor; if the result has id 88,
                // the executable of the pipe before it goes to the error widget and the method
                // returns true. Other results with id 5 log nothing.
                pipe != null && pipe.id == 5 -> {
                    ScriptExecutor.getPipe(pipeManager, pipe.executable).let { s ->
                        if (s.id == 88) {
                            val error = s.previous.get().executable
                            error(error)
                            return true
                        }
                    }
                }

                else -> debug(pipe?.executable ?: "nil")
            }
        }
        // Reached for every other case, including when there is no error widget; the superclass
        // result is ignored.
        return false
    }

}

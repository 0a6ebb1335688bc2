/*
 * Base for a plugin's framed view. initView inflates the subclass layout for a PluginHost, finds
 * the title, config button and content container, and sends config taps to terminal.selectPlugin.
 * Content added through attachView stays invisible until showWithCallback, which waits for the
 * subclass animation, reveals the first child, then shows the title and runs the callback.
 * setupGestures must run after initView, because it uses context, console, widgetConfigs and
 * rootView. It turns fast vertical flings into notification-shade expansion or a console slide-up,
 * and turns other touch releases into plugin selection.
 */
package com.ss.arison.plugins

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.common.Logger
import indi.shinado.piping.bridge.ISwipe
import indi.shinado.piping.config.InternalConfigs

abstract class AbsPluginView {

    lateinit var console: Console
    lateinit var context: Context
    lateinit var configButton: ImageView
    lateinit var contentContainer: ViewGroup
        private set
    var titleView: TextView? = null
        private set
    lateinit var rootView: View
    lateinit var terminal: PluginHost

    private lateinit var widgetConfigs: InternalConfigs
    private var titleColor = -0x1
    private var hasIcon: Boolean = false
    private var configButtonLayout: View? = null

    // Opens the notification shade through the hidden StatusBarManager API
    @SuppressLint("WrongConstant")
    private fun expandNotificationsPanel() {
        try {
            val statusBarService = context.getSystemService("statusbar")
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            val expandNotifications =
                statusBarManager.getMethod("expandNotificationsPanel")
            expandNotifications.invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * addView throws if the child already has a parent, so the view is removed from its old
     * ViewGroup first.
     */
    private fun detachFromParent(v: View?) {
        val p = v?.parent
        if (p is ViewGroup) p.removeView(v)
    }

    abstract fun getLayoutId(): Int

    fun setTitle(title: String) {
        titleView?.text = title
    }

    fun setTitleTypeface(typeface: Typeface) {
        titleView?.typeface = typeface
    }

    fun setIconButton(iconRes: Int, click: () -> Unit) {
        hasIcon = true
        configButton.setImageResource(iconRes)
        configButton.setOnClickListener { click() }
    }

    abstract fun runAfterAnimation(callback: () -> Unit)

    fun showWithCallback(then: () -> Unit) {
        runAfterAnimation {
            // Only the first child is revealed, which matches attachViewWithParams keeping at most
            // one child in the container.
            val childAt = contentContainer.getChildAt(0)
            childAt?.visibility = View.VISIBLE
            showTitle(then)
        }
    }

    fun attachView(content: View): View {
        return attachViewWithParams(content, null)
    }

    /**
     * Replaces any earlier content and leaves the new view INVISIBLE until showWithCallback. It
     * returns the frame rootView, not the content.
     */
    fun attachViewWithParams(content: View, params: ViewGroup.LayoutParams?): View {
        detachFromParent(content)
        content.visibility = View.INVISIBLE
        contentContainer.removeAllViews()

        if (params != null) {
            contentContainer.addView(content, params)
        } else {
            contentContainer.addView(content)
        }

        return rootView
    }

    open fun initView(terminal: PluginHost, root: ViewGroup?) {
        context = terminal.context
        console = terminal.console
        widgetConfigs = InternalConfigs(context)

        this.terminal = terminal
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), root, false)
        configButton = rootView.findViewById(ViewIds.btn_config)
        configButtonLayout = rootView.findViewById(ViewIds.config_button_layout)
        titleView = rootView.findViewById(ViewIds.title)
        // initView requires the host console to be an AdvanceConsole; any other Console fails this
        // cast.
        titleView?.typeface = (console as AdvanceConsole).typeface
        contentContainer = rootView.findViewById(ViewIds.content)
        titleView?.text = terminal.tag

        // When the layout has a config_button_layout, the whole area takes the tap; otherwise only
        // the button does. setIconButton later replaces the button's listener.
        if (configButtonLayout != null) {
            configButtonLayout!!.setOnClickListener { terminal.selectPlugin(it) }
        } else {
            configButton.setOnClickListener { terminal.selectPlugin(it) }
        }
    }

    open fun setTitleColor(color: Int) {
        titleView?.setTextColor(color)
        titleColor = color
    }

    open fun showTitle(then: () -> Unit) {
        titleView?.visibility = View.VISIBLE
        then()
    }

    fun setupGestures() {
        val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                Logger.d("GestureLog", "on fling")
                val swipe = console as ISwipe
                // Positive velocityY means a downward fling in pixels per second. For example,
                // 6000 expands the shade, -6000 slides up, and 3000 does neither, but the fling is
                // still reported as handled.
                if (velocityY > 5000) {
                    if (swipe.isSwipeEnabled("down")) {
                        expandNotificationsPanel()
                    }
                } else if (velocityY < -5000) {
                    if (swipe.isSwipeEnabled("up")) {
                        (swipe as AdvanceConsole).slideUp()
                    }
                }
                return true
            }

            // Claiming the down event keeps the detector tracking the gesture, so later fling
            // callbacks can arrive.
            override fun onDown(event: MotionEvent): Boolean {
                return true
            }
        })

        rootView.setOnTouchListener { v: View, event: MotionEvent ->
            val isHandled = gestureDetector.onTouchEvent(event)
            Logger.d("GestureLog", "touch: ${event.action} -> $isHandled")
            // A release that no fling consumed is treated as a tap.
            if (event.action == MotionEvent.ACTION_UP && !isHandled) {
                Logger.d("GestureLog", "perform click")
                // Plugins that are not always-terminal are selected only while the widget is
                // unlocked. Always-terminal plugins ignore the lock.
                if (!isAlwaysTerminal) {
                    if (!widgetConfigs.isWidgetLocked) {
                        terminal.selectPlugin(v)
                    }
                } else {
                    terminal.selectPlugin(v)
                }
                v.performClick()
            }
            // Because onDown returns true, ACTION_DOWN reports handled, so the view keeps
            // receiving the move and up events.
            isHandled
        }
    }

    /**
     * Subclasses override this to make taps select the plugin even when widgets are locked.
     */
    open val isAlwaysTerminal: Boolean
        get() = false
}

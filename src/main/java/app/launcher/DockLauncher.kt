/*
 * Builds and maintains a dock at the bottom of the launcher: a plugin console view, chosen by
 * console style, that wraps a FolderWidget of apps inside the bottom_vp container. The dock is
 * built when onIOHelperNull runs, rebuilt on console style changes, and discarded when an IO
 * helper is created. Lifecycle, font, theme color, result style and background changes are
 * forwarded to the widget, and null-safe calls skip it while no dock exists. App add and remove
 * events restart the pipes shortly afterwards.
 */
package app.launcher

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import hacker.world.jarvis.ai.R.bool as BoolResources
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.menu as MenuResources
import app.res.ViewIds
import indi.shinado.piping.utils.DisplayUtil
import com.ss.aris.open.console.Console
import com.ss.aris.open.widget.BackgroundHelper
import com.ss.aris.open.widget.IBackground
import com.ss.arison.plugins.AbsPluginView
import com.ss.arison.plugins.PluginFactory
import com.ss.arison.plugins.PluginHost
import com.ss.arison.result.horizontal.ResultViewChangedEvent
import com.ss.common.Logger
import events.ConsoleStyleChangedEvent
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.console.BaseKeyboardLauncher
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import org.greenrobot.eventbus.Subscribe
import app.widget.FolderWidget

/**
 * Implements IBackground so that BackgroundHelper can hand a picked image back through
 * updateBackground.
 */
abstract class DockLauncher : BaseKeyboardLauncher(), IBackground {

    private var isLandscape = false
    private var dockVisible = true
    private var paddingPx = 24
    private var appsFolderWidget: FolderWidget? = null

    private var backgroundHelper: BackgroundHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backgroundHelper = BackgroundHelper(this, this)
    }

    override fun onInitCreate() {
        super.onInitCreate()
        // Converts 24dp to pixels for this screen, so a density of 2.0 gives 48.
        paddingPx = DisplayUtil.dip2px(this, 24F).toInt()

        isLandscape = resources.getBoolean(BoolResources.landscape)
    }

    override fun onDestroy() {
        super.onDestroy()
        appsFolderWidget?.onDestroy()
    }

    override fun onIOHelperCreated() {
        super.onIOHelperCreated()
        // A new IO helper discards the dock, and only onIOHelperNull builds it again.
        appsFolderWidget?.onDestroy()
        appsFolderWidget = null
    }

    override fun onIOHelperNull() {
        appsFolderWidget?.onDestroy()
        appsFolderWidget = null
        // Any previous widget is destroyed first, so two widgets never share the container.
        setupAppsFolder(configurations.consoleStyle)
    }

    private var consoleView: AbsPluginView? = null

    @Subscribe
    open fun onConsoleStyleChanged(event: ConsoleStyleChangedEvent) {
        // Rebuilds only when a dock already exists. Inside run, onDestroy resolves to the widget,
        // while setupAppsFolder still resolves to this activity.
        appsFolderWidget?.run {
            onDestroy()
            setupAppsFolder(event.consoleStyle)
        }
    }

    /**
     * Order matters here: the widget is created and given consoleView before getView is called,
     * and the console view is initialised before attachView. The result then replaces everything
     * in bottom_vp.
     */
    private fun setupAppsFolder(style: Int) {
        val container = findViewById<ViewGroup>(ViewIds.bottom_vp)
        appsFolderWidget = FolderWidget(LayoutIds.layout_widget_apps_folder, configurations.resultView)
        container.visibility = View.VISIBLE

        consoleView = PluginFactory.createPlugin(style)
        appsFolderWidget!!.onCreate(this, this)
        appsFolderWidget!!.consoleView = consoleView

        consoleView!!.initView(object : PluginHost {
            override fun getConsole(): Console {
                return this@DockLauncher
            }

            override fun getContext(): Context {
                return this@DockLauncher
            }

            override fun selectPlugin(pluginView: View) {
                showDockMenu(pluginView)
            }

            override fun getTag(): String {
                // The tag follows the widget title and falls back to a fixed string once the
                // widget is gone.
                return appsFolderWidget?.title ?: "ARIS-7901"
            }

        }, container)
        consoleView!!.setupGestures()
        consoleView!!.setTitleColor(themeTextColor)

        val contentView = appsFolderWidget!!.getView(consoleView!!.contentContainer)
        val inflate = consoleView!!.attachView(contentView)

        // Clearing first keeps repeated rebuilds from stacking dock views.
        container.removeAllViews()
        container.addView(inflate)

        appsFolderWidget!!.setTextColor(themeTextColor)
        appsFolderWidget!!.typeface = typeface

        // The folder is entered only after the console view's show callback fires, and the
        // first-time input method hook runs from that entry.
        consoleView!!.showWithCallback {
            appsFolderWidget!!.enter({
                onInputMethodFirstTimeShowed()
            }, true)
        }

    }

    override fun onTerminalFontChange(typeface: Typeface) {
        super.onTerminalFontChange(typeface)

        appsFolderWidget?.typeface = typeface
        consoleView?.setTitleTypeface(typeface)
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)

        appsFolderWidget?.setTextColor(color)
        consoleView?.setTitleColor(color)
    }

    private var selectedIndex = -1

    override fun onAppsLoaded() {
        appsFolderWidget?.refreshAdapter()
    }

    override fun onResultViewChanged(event: ResultViewChangedEvent) {
        super.onResultViewChanged(event)
        appsFolderWidget?.setStyle(event.style)
    }

    override fun onResume() {
        super.onResume()

        appsFolderWidget?.onResume()
    }

    override fun onPause() {
        super.onPause()
        appsFolderWidget?.onPause()
    }

    private fun showDockMenu(v: View): PopupMenu {
        val menu = PopupMenu(this@DockLauncher, v)
        menu.menuInflater.inflate(MenuResources.menu_config_dock, menu.menu)
        // The background item starts image picking, and BackgroundHelper delivers the result
        // through updateBackground. Returning false leaves the click unconsumed.
        menu.setOnMenuItemClickListener { item ->
            if (item.itemId == ViewIds.change_background) {
                backgroundHelper!!.pickImage(this@DockLauncher)
            } else if (item.itemId == ViewIds.settings) {
                (this@DockLauncher as IConfigBridge).config(IConfigBridge.DOCK)
            }
            false
        }
        menu.show()
        return menu
    }

    override fun updateBackground(url: String) {
        Logger.d("set image", url)
        // The url is stored in configurations as well as applied to the current widget.
        configurations.dockBackground = url
        appsFolderWidget?.updateBackground(url)
    }

    override fun onAppAddEvent(event: OnAppAddEvent?) {
        super.onAppAddEvent(event)
        refreshResults()
    }

    override fun onAppRemoveEvent(event: OnAppRemoveEvent?) {
        super.onAppRemoveEvent(event)
        refreshResults()
    }

    private fun refreshResults() {
        // The restart is posted 100 ms later on the current thread's looper, so it runs after the
        // add or remove handling has returned rather than inside it.
        Handler().postDelayed({
            restartPipes()
        }, 100L)
        log("refreshResultDisplay")
    }

    private fun restartPipes() {
        mConsoleHelper?.reset()
        pipeManager.start()
    }

    /**
     * True from setupAppsFolder until the next onIOHelperCreated nulls the widget.
     */
    protected fun hasAppsFolder(): Boolean {
        return appsFolderWidget != null
    }
}

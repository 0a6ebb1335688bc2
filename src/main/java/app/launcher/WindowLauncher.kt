package app.launcher

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.feedad.LandWidgetConsole
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.style as StyleResources
import app.res.ViewIds
import indi.shinado.piping.utils.DisplayUtil
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.util.FileUtil
import com.ss.arison.plugins.PluginManager
import com.ss.common.WrapImageLoader
import events.AutoInputEnabledEvent
import app.events.PlacementChecker
import events.WindowTypeEvent as TypeWindowEnabledEvent
import indi.shinado.piping.bridge.IConfigBridge
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import util.RandomInRange

abstract class WindowLauncher : LandWidgetConsole() {

    /**
     * Open pop-ups, oldest first. displayedList holds each window's source entry at the same
     * index, so entries are always added to and removed from both lists together.
     */
    private val newWindows = ArrayList<Overlay>()
    private val displayedList = ArrayList<String>()
    private val list = ArrayList<String>()
    /**
     * Number of searches between pop-ups. It must be nonzero, because it is used as a rem divisor.
     */
    private var mTypeResultGap = 3
    private var mTypeWindowEnabled = false

    private var mAutoInputWindow: Overlay? = null

    override fun clear() {
        super.clear()
        clearNewWindow()
    }

    /**
     * Forgetting what was displayed lets the next pick reuse any entry.
     */
    private fun clearNewWindow() {
        for (window in newWindows) {
            window.dismiss { }
        }
        newWindows.clear()
        displayedList.clear()
    }

    override fun prepareAdContainer() {
        clearNewWindow()
    }

    @Subscribe
    fun onTypeWindowEnabledChangeEvent(event: TypeWindowEnabledEvent) {
        mTypeWindowEnabled = event.enabled
    }

    @Subscribe
    fun onTypeWindowFrequencyChangeEvent(event: PlacementChecker) {
        throw NullPointerException()
    }

    @Subscribe
    fun onTypingWindowChangeEvent(event: TypingWindowChangeEvent) {
        throw NullPointerException()
    }

    override fun onAutoInputChanged(event: AutoInputEnabledEvent) {
        super.onAutoInputChanged(event)
        // Once auto input is switched off, any auto-input window is dismissed and dropped.
        if (!autoInputEnabled) {
            if (mAutoInputWindow != null) {
                mAutoInputWindow!!.dismiss { }
            }
            mAutoInputWindow = null
        }
    }


    private fun createNewWindow(path: String) {
        val imageView = ImageView(this)
        imageView.adjustViewBounds = true
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        WrapImageLoader.getInstance().displayImage(path, imageView)

        val container = findViewById<ViewGroup>(ViewIds.new_window_place_holder)
        val width = DisplayUtil.dip2px(this, 240F).toInt()
        val height = DisplayUtil.dip2px(this, 300F).toInt()
        // Offsets come from RandomInRange, given the space left over after the window size, and
        // are then shifted by 10 pixels.
        val rand1 = RandomInRange.nextInRange(container.width - width, 20) - 10
        val rand2 = RandomInRange.nextInRange(container.height - height, 20) - 10
        // Only the width is fixed at 240dp. The height wraps the image, whose bounds follow its
        // aspect ratio.
        val aggregate = createThemedWindow(view = imageView, name = FileUtil.getName(path), width = width,
                height = ViewGroup.LayoutParams.WRAP_CONTENT, marginLeft = rand1, marginTop = rand2, viewCallback = object : AdvanceConsole.ViewEventCallback {
            override fun onFocusChange(inFocus: Boolean) {

            }

            override fun onViewClosed(): Boolean {
                showTypeHintDialog()
                return true
            }
        })

        aggregate.addButton(DrawableRes.ic_config) {
            (this as IConfigBridge).config(IConfigBridge.POPUP_WINDOW)
        }

        // The caller records this window's source in displayedList right after, which keeps the
        // two lists aligned.
        newWindows.add(aggregate)
    }

    /**
     * Hosts plugin pluginId in a 200dp square window. The plugin's events are registered while
     * it sits in the window and unregistered when the window is closed.
     */
    private fun createNewWindow(pluginId: Int) {
        val pluginBase= PluginManager.createPlugin(0,
                pluginId, null, this, this, null)
        pluginBase.registerEvents()

        val view=pluginBase.createDisplayView()
        pluginBase.setLevel(themeTextColor)
        pluginBase.startPlugin { }

        val container = findViewById<ViewGroup>(ViewIds.new_window_place_holder)

        val width = DisplayUtil.dip2px(this, 200F).toInt()
        val height = DisplayUtil.dip2px(this, 200F).toInt()

        val rand1 = RandomInRange.nextInRange(container.width - width, 20) - 10
        val rand2 = RandomInRange.nextInRange(container.height - height, 20) - 10

        val aggregate = createThemedWindow(view = view, name = "plugin://$pluginId",
                width = width, height = height, marginLeft = rand1, marginTop = rand2, viewCallback = object : AdvanceConsole.ViewEventCallback {
            override fun onFocusChange(inFocus: Boolean) {
            }

            override fun onViewClosed(): Boolean {
                pluginBase.unregisterEvents()
                showTypeHintDialog()
                return true
            }
        })

        aggregate.addButton(DrawableRes.ic_config) {
            (this as IConfigBridge).config(IConfigBridge.POPUP_WINDOW)
        }

        newWindows.add(aggregate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTypeResultGap = configurations.windowTypeGap
        mTypeWindowEnabled = configurations.isWindowTypeEnabled

        val string = configurations.windowTypeList
        // Empty pieces are skipped, so "a;;b;" yields a and b.
        for (item in string.split(";")) {
            if (item.isNotEmpty()) {
                list.add(item)
            }
        }
    }

    private var mSearchCounter = 0

    /**
     * The counter is checked before it is incremented, and zero is skipped. With a gap of 3,
     * counter values 3, 6 and 9 trigger a pop-up, which means the 4th, 7th and 10th terminal
     * displays. Non-terminal displays neither count nor show a pop-up.
     */
    override fun onResultsDisplayed(typeTerminal: Boolean) {
        super.onResultsDisplayed(typeTerminal)

        if (typeTerminal) {
            if (mTypeWindowEnabled) {
                if (mSearchCounter != 0 && mSearchCounter.rem(mTypeResultGap) == 0) {
                    showNextWindow()
                }
            }

            mSearchCounter++
        }
    }

    /**
     * Here the counter is incremented first, and only while pop-ups are enabled. The shared
     * counter reaching a multiple of the gap shows a pop-up.
     */
    override fun onNothing() {
        super.onNothing()
        log("onNothing, $mSearchCounter")
        if (mTypeWindowEnabled) {
            mSearchCounter++
            if (mSearchCounter.rem(mTypeResultGap) == 0) {
                showNextWindow()
            }
        }
    }

    private fun showNextWindow() {
        if (list.isEmpty()) return

        // At most two pop-ups stay open: the oldest is dismissed and removed from both lists
        // before the new one is added.
        if (newWindows.size >= 2) {
            newWindows[0].dismiss { }
            newWindows.removeAt(0)
            displayedList.removeAt(0)
        }

        // pick a random entry that is not displayed yet, unless it is the only one
        var rand = RandomInRange.nextInRange(list.size, 0)
        // The loop ends on an entry that is not yet displayed. Once every entry is displayed, it
        // keeps the repeated pick instead.
        while (displayedList.contains(list[rand])) {
            if (list.any { !displayedList.contains(it) }) {
                rand = RandomInRange.nextInRange(list.size, 0)
            } else {
                break
            }
        }

        val next = list[rand]
        log("display-> $next")

        if (next.startsWith("plugin://")){
            try {
                val builder = Uri.parse(next)
                val pluginId = builder.getQueryParameter("widgetId")!!.toInt()
                createNewWindow(pluginId)
                displayedList.add(next)
            }catch (e: Exception){
                log("display failed-> $next, $e")
            }

        }else{
            createNewWindow(next)
            displayedList.add(next)
        }
    }

    private fun showTypeHintDialog() {
        // The hint appears only while configurations reports first use of this key. btn_disable
        // turns pop-ups off in storage and, through the posted event, in mTypeWindowEnabled.
        if (configurations.isFirstTimeUsing("show_hint_on_pop_up")) {
            val dialog = android.app.Dialog(this, StyleResources.MGDialog)
            dialog.setContentView(LayoutIds.dialog_hint_pop_up_display)
            dialog.show()
            dialog.findViewById<View>(ViewIds.btn_disable).setOnClickListener {
                configurations.isWindowTypeEnabled = (false)
                EventBus.getDefault().post(TypeWindowEnabledEvent(false))
                dialog.dismiss()
            }
            dialog.findViewById<View>(ViewIds.btn_keep).setOnClickListener {
                dialog.dismiss()
            }
        }
    }


}

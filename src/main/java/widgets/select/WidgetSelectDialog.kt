/*
 * Shows a dialog listing a subclass's widgets, each drawn from its key as an image, and hands the
 * tapped one to a callback. A tap applies the widget at once for premium users or enabled widgets;
 * otherwise a purchase or watch-an-ad unlock runs, chosen by whether ads are disabled and by a
 * remote strategy number. By default, dismissing posts an ad-state update event; the selection,
 * theme and settings exits first swap in an empty dismiss listener to skip it.
 */
package widgets.select

import app.premium.AdBlockingHost
import ads.AdStateEvent
import ads.logging.AnalyticsManager
import android.app.Dialog
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.WidgetType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.aris.open.util.Logger
import com.ss.berris.home.Home
import com.ss.common.WrapImageLoader
import config.RemoteConfig
import hacker.world.jarvis.ai.R
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import info.AppInfo
import org.greenrobot.eventbus.EventBus
import settings.ConfigurationsFragment

abstract class WidgetSelectDialog(private val home: Home) {

    /**
     * Lets subclasses and the nested click listener reach the home screen.
     */
    protected val homeRef = home

    /**
     * Read once at construction, so a purchase made while the dialog is open does not change it;
     * unlock success then comes only through the callbacks.
     */
    private val unlocked = home.isPremium()

    private val config: RemoteConfig = RemoteConfig()

    abstract fun getWidgets(): List<WidgetType>

    /**
     * Built during construction by calling getWidgets, so overrides must not use subclass
     * properties set in the subclass's own constructor, which are not yet initialized.
     */
    val adapter: BaseQuickAdapter<WidgetType, BaseViewHolder> = WidgetAdapter(getWidgets())

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(home, RecyclerView.VERTICAL, false)
    }


    fun select(selectListener: (WidgetType) -> Unit) {
        val controller = Dialog(homeRef, R.style.MGDialog)
        controller.setContentView(R.layout.dialog_select_widgets)
        controller.show()
        controller.findViewById<View>(R.id.btn_close).setOnClickListener { controller.dismiss() }
        val rv = controller.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = createLayoutManager()
        setupRecyclerView(rv, controller, selectListener)

        // The theme callback clears the dismiss listener set below before dismissing, so picking a
        // theme posts no update event.
        homeRef.displayThemes("PL4", controller.findViewById(R.id.themeRv)){
            // replaces the listener that posts the update event
            controller.setOnDismissListener {

            }
            controller.dismiss()
        }

        // This is the default path for the close button, back and outside taps.
        controller.setOnDismissListener {
            EventBus.getDefault()
                .post(AdStateEvent(AdStateEvent.ExInfoUpdated))
        }

        val configurations = InternalConfigs(homeRef)

        // Starts from the stored lock flag and writes each toggle back at once, whether or not a
        // widget is chosen.
        val lockView = controller.findViewById<SwitchCompat>(R.id.switch_lock)
        lockView.isChecked = configurations.isWidgetLocked
        lockView.setOnCheckedChangeListener { buttonView, isChecked ->
            configurations.setWidgetLock(isChecked)
        }

        // Leaving for settings also skips the update event.
        controller.findViewById<View>(R.id.btn_setting).setOnClickListener {
            controller.setOnDismissListener {  }
            ConfigurationsFragment.start(homeRef)
            controller.dismiss()
        }
    }


    private fun setupRecyclerView(
        rv: RecyclerView,
        controller: Dialog,
        selectListener: (WidgetType) -> Unit
    ) {
        // Puts 2 dp above each item and half that on each side; if dip2px gives 4 px, that is 4 px
        // above and 2 px left and right.
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val space = DisplayUtil.dip2px(homeRef, 2f).toFloat()
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = space.toInt()
                outRect.left = (space / 2).toInt()
                outRect.right = (space / 2).toInt()
            }
        })
        rv.addOnItemTouchListener(ItemClickListener(controller, this, selectListener))

        // The list stays empty for 100 ms after showing; Handler() uses the calling thread's
        // looper, so select must run on a looper thread.
        Handler().postDelayed({ rv.adapter = adapter }, 100)
    }

    /**
     * True only for a single or VIP purchase; any other event goPremium reports becomes false.
     */
    private fun verifyPurchase(s: String, function: (Boolean) -> Unit) {
        homeRef.goPremium(true, s) { ad: AdBlockingHost.AdEvent ->
            Logger.d("PluginV2", "result: " + ad)
            function(ad == AdBlockingHost.AdEvent.PURCHASED_SINGLE || ad == AdBlockingHost.AdEvent.PURCHASED_VIP)
        }
    }

    private fun isUnlocked(widget: WidgetType) = unlocked || widget.isEnabled


    internal class WidgetAdapter(data: List<WidgetType>) :
        BaseQuickAdapter<WidgetType, BaseViewHolder>(R.layout.item_select_widget, data) {

        /**
         * The key doubles as the image source passed to the loader.
         */
        override fun convert(helper: BaseViewHolder, item: WidgetType) {
            Logger.d("SelectWidgetDialog", "widgetUrl: " + item.key)
            WrapImageLoader.getInstance().displayImage(
                item.key,
                helper.getView<ImageView>(R.id.widget_image)
            )
        }
    }

    private fun logEvent(s: String, s1: String) {
        AnalyticsManager.sendEventWithParams(homeRef, "PL4", s, s1)
    }

    internal class ItemClickListener(
        private val controller: Dialog,
        private val plugin: WidgetSelectDialog,
        private val selectListener: (WidgetType) -> Unit
    ) : OnItemClickListener() {


        /**
         * Cleared on the first tap, so afterwards no exit posts the update event, even when the
         * unlock is declined.
         */
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            controller.setOnDismissListener {  }
            Logger.d("PluginV2", "click: $position")
            // A null item for an out-of-range position is only logged.
            val widget = plugin.adapter.getItem(position)
            widget?.let {
                if (plugin.isUnlocked(widget)) {
                    plugin.logEvent("config", "free_apply")
                    selectItem(widget)
                } else {
                    val epKey = RemoteConfig.widgetStrategyKey()
                    // With ads disabled, purchase is the only path; declining leaves the dialog
                    // open.
                    if (AppInfo.isAdsDisabled()) {
                        plugin.verifyPurchase("selectWidget", function = {
                            if (it) {
                                selectItem(widget)
                            }
                        })
                    } else {
                        plugin.logEvent("config", "ep")
                        val i = plugin.config.getInt(epKey)
                        Logger.d("PluginV2", "strategy: $i")
                        // 0: offer the purchase first, the ad only if it is declined
                        if (i == 0) {
                            plugin.verifyPurchase("selectWidget", function = {
                                if (it) {
                                    selectItem(widget)
                                } else {
                                    plugin.homeRef.watchAdToUnlock(
                                        "widget" + widget.type,
                                        widget.key,
                                        false
                                    ) {
                                        if (it == IConfigBridge.Status.APPLIED) {
                                            selectItem(widget)
                                        }
                                    }
                                }
                            })

                        } else {
                            // Any strategy value other than 0 tries the ad first. For example,
                            // with 1, APPLIED selects the widget, FAILED falls back to the
                            // purchase offer, and any other status is only logged.
                            plugin.homeRef.watchAdToUnlock(
                                "widget" + widget.type,
                                widget.key,
                                false
                            ) {
                                plugin.logEvent("config", it.toString())
                                when {
                                    it == IConfigBridge.Status.APPLIED -> {
                                        selectItem(widget)
                                    }
                                    it == IConfigBridge.Status.FAILED -> {
                                        plugin.verifyPurchase("selectWidget", function = {
                                            if (it) {
                                                selectItem(widget)
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
            } ?: run { Logger.d("PluginV2", "$position is null") }
        }

        /**
         * Reached from direct taps and from purchase or ad callbacks; the listener runs before
         * dismissing, and an exception from dismiss is ignored so the selection still stands.
         */
        private fun selectItem(widget: WidgetType) {
            plugin.logEvent("select", widget.slot.toString())
            selectListener(widget)
            try {
                controller.dismiss()
            } catch (e: Exception) {
            }
        }
    }

}

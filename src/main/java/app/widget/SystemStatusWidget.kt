/*
 * Builds a HUD-style status widget: it inflates one layout, shows battery, memory and storage
 * readings, and embeds a spinning meta widget in a placeholder view. onCreate must run before
 * getView, because getView reads the context and console, and its tap handler reads the configs
 * created in onCreate. getView must in turn run before enter and the refresh callbacks, which
 * dereference the views it looks up. Each bar in barGroup holds a progress line and a label, and
 * keeps jumping to random values after enter until hasDestroyed is set. Text colour and background
 * changes are pushed to these views, and a new background URL is saved back into the item's
 * configs.
 */
package app.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import android.animation.AnimatorListenerAdapter as AnimatorListenerBase
import app.meta.BaseMetaWidget
import app.meta.MetaWidgetData
import app.meta.WidgetLoader
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.widget.BackgroundHelper
import com.ss.aris.open.widget.GestureHelper
import com.ss.aris.open.widget.IBackground
import com.ss.aris.open.widget.IGesture
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.views.RadiusProgressLineView
import com.timqi.sectorprogressview.ColorfulRingProgressView
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import java.util.Random
import org.json.JSONObject
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget
import app.widget.WidgetItem as WidgetData

/**
 * widgetId keys the saved item in updateBackground, and widgetData's configs JSON holds the
 * background URL that getView reads and updateBackground rewrites.
 */
class SystemStatusWidget(val widgetId: Int, private val widgetData: WidgetData) : BaseHudWidget(), IBackground {

    /**
     * Inflated only on the first getView call; later calls reuse this tree but redo the lookups,
     * embed a new meta widget and start another random loop for each bar.
     */
    private var rootView: View? = null
    private var batteryPercentText: TextView? = null
    private var batteryStatusText: TextView? = null
    private var memoryText: TextView? = null
    private var storageText: TextView? = null
    private var storageProgress: ColorfulRingProgressView? = null
    private var memoryProgress: ColorfulRingProgressView? = null
    private var globeBackground: View? = null
    private var equalizer: View? = null
    private var decorator: View? = null
    private var barGroup: ViewGroup? = null
    private var batteryGroup: View? = null
    private var memoryGroup: View? = null
    /**
     * Created in onCreate and dereferenced with !! in the tap handler and in updateBackground, so
     * both need onCreate to have run.
     */
    private var configs: InternalConfigs? = null
    /**
     * Assigned in getView; enter dereferences it, so enter needs getView to have run first.
     */
    private var controller: BaseMetaWidget? = null

    public override fun onCreate(context: Context?, console: Console?) {
        super.onCreate(context, console)
        configs = InternalConfigs(context)
    }

    public override fun getView(container: ViewGroup?): View {
        if (rootView == null)
            rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_hud, container, false)
        var background = ""
        // The background stays at its initial value unless the item's configs holds a "background"
        // key.
        widgetData.configs?.apply {
            if (has("background"))
                background = getString("background")
        }
        WrapImageLoader.getInstance().displayImage(background, rootView!!.findViewById<ImageView>(ViewIds.background))

        // spinning meta widget shown inside the battery placeholder
        val widgetData = """{
            "id":12,
            "preview":"drawable://preview_meta_spin4",
            "configs":{
            "drawableBaseLayer":"drawable://widget_future_foreground",
            "drawableBackground":"drawable://widget_future_background2",
            "width":100, "height":100
            }
}""".let {
            JSONObject(it)
        }.let {
            MetaWidgetData(it)
        }


        // The result is asserted non-null, and the console must be an AdvanceConsole. The gesture
        // code below also casts the same console to DeviceConsole.
        controller = WidgetLoader.createWidgetView(widgetData, context, console as AdvanceConsole)!!
        val placeHolder = rootView!!.findViewById<ViewGroup>(ViewIds.spin_battery_place_holder)
        val v = controller!!.createView(placeHolder)
        // Clearing the placeholder first means it holds only the newly created meta view, even
        // when getView runs again.
        placeHolder.removeAllViews()
        placeHolder.addView(v)

        batteryPercentText = rootView!!.findViewById(ViewIds.status_battery_tv)
        batteryStatusText = rootView!!.findViewById(ViewIds.status_battery_status_tv)
        globeBackground = rootView!!.findViewById(ViewIds.globeBackground)
        equalizer = rootView!!.findViewById(ViewIds.equalizer)
        decorator = rootView!!.findViewById(ViewIds.decorator)

        barGroup = rootView!!.findViewById(ViewIds.barGroup)

        memoryText = rootView!!.findViewById<TextView>(ViewIds.tv_memory)
        storageText = rootView!!.findViewById(ViewIds.tv_storage)
        batteryGroup = rootView!!.findViewById(ViewIds.group_battery)
        storageProgress = rootView!!.findViewById(ViewIds.progress_storage)
        memoryGroup = rootView!!.findViewById(ViewIds.group_memory)
        memoryProgress = rootView!!.findViewById(ViewIds.progress_memory)

        // One value feeds both the storage ring, as a percent, and the storage label, as text.
        val available = availableExternalMemory
        storageProgress!!.setPercent(available.toFloat())
        storageText!!.text = available.toString()
        start()

        // The gesture is attached to the embedded meta view, not the root. A single tap selects
        // this widget through the host context, which must implement IConfigBridge, and it does so
        // only when widgets are unlocked. It returns true to consume the tap and false when
        // locked.
        GestureHelper(context, console as DeviceConsole).enableGesture(v, object : IGesture {
            override fun onSingleTap(): Boolean {
                if (configs!!.isWidgetLocked.not()) {
                    (context as IConfigBridge).selectWidget(widgetId)
                    return true
                }
                return false
            }

            override fun onLongTap() {
                showMenu(v)
            }
        })

        return rootView!!
    }

    /**
     * Bluetooth and Wi-Fi events are accepted but ignored, since this widget shows neither.
     */
    override fun onBluetoothStatusChanged(status: Int) {

    }

    override fun onBluetoothSignalChanged(strength: Int) {

    }

    override fun onWiFiStatusChanged(status: Int) {

    }

    override fun onWiFiSignalChanged(strength: Int) {

    }

    /**
     * The menu is anchored to the given view, and this widget is passed as its IBackground.
     */
    private fun showMenu(v: View): PopupMenu {
        return BackgroundHelper(context, console).displayMenu(this, v)
    }

    /**
     * The storage and memory views are null-checked, but applyBarColor uses barGroup!!, so this
     * needs getView to have run.
     */
    override fun setTextColor(color: Int) {
        if (storageProgress != null) {
            storageProgress!!.setFgColorStart(color)
            storageProgress!!.setFgColorEnd(color)
        }
        memoryText?.setTextColor(color)
        memoryProgress?.setFgColorStart(color)
        memoryProgress?.setFgColorEnd(color)
        applyBarColor(color)
    }

    /**
     * Every child of barGroup must be a ViewGroup whose child 0 is a RadiusProgressLineView and
     * child 1 is a TextView; any other layout makes these casts throw.
     */
    private fun applyBarColor(color: Int) {
        barGroup!!.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i) as ViewGroup
                child.apply {
                    (getChildAt(0) as RadiusProgressLineView).setBarColor(color)
                    (getChildAt(1) as TextView).setTextColor(color)
                }
            }
        }
    }

    /**
     * Before inflation this defers to the base size. After inflation it reports the view's
     * measured width and height, which stay 0 until the view has been laid out.
     */
    override fun getSize(): IntArray {
        return if (rootView != null)
            intArrayOf(rootView!!.width, rootView!!.height)
        else
            super.getSize()
    }

    override fun refreshDate() {

    }

    override fun refreshTime() {

    }

    override fun onBatteryPercentChanged(percent: Int) {
        // Shows the raw number, so 87 becomes "87".
        batteryPercentText!!.text = percent.toString()
    }

    override fun onBatteryStatusChanged(batteryStatus: String) {
        batteryStatusText!!.text = batteryStatus
    }

    /**
     * isRefreshEnabled is always true, so every call updates both views; for example, 42 sets the
     * label to "42" and the ring to 42f.
     */
    override fun refreshMemory(percent: Int) {
        if (isRefreshEnabled) {
            memoryText!!.text = percent.toString()
            memoryProgress!!.setPercent(percent.toFloat())
        }
    }

    /**
     * With animation: the globe fades in over 300 ms. At 1000 ms the equalizer fades in and the
     * bars scale in. At 2000 ms the battery group fades in, the memory group follows 200 ms later,
     * and the decorator fades in; then runs when the decorator's fade ends, about 2300 ms in.
     * Without animation, everything is made visible at once and then runs immediately.
     */
    override fun enter(then: () -> Unit, animation: Boolean) {
        if (animation) {
            // A Handler built this way binds to the calling thread's Looper, so enter must be
            // called on a Looper thread such as the main thread.
            val handler = Handler()
            controller!!.runAfter {  }
            globeBackground!!.animate().setDuration(300).alpha(1f).start()
            handler.postDelayed({
                equalizer!!.animate().alpha(1f).setDuration(300).start()
                updateBars(true)
            }, 1000)

            handler.postDelayed({
                fadeInView(batteryGroup!!, 0)
                fadeInView(memoryGroup!!, 1)
                decorator!!.animate().alpha(1f).setDuration(300).setListener(object : AnimatorListenerBase() {
                    override fun onAnimationEnd(animator: Animator) {
                        then.invoke()
                    }
                }).start()
            }, 2000)


        } else {
            globeBackground!!.alpha = 1f
            controller!!.runAfter {  }
            equalizer!!.alpha = 1f
            updateBars(false)
            batteryGroup!!.alpha = 1f
            memoryGroup!!.alpha = 1f
            decorator!!.alpha = 1f
            then.invoke()
        }
    }

    /**
     * This is a constant getter, so refreshMemory never skips an update.
     */
    private val isRefreshEnabled: Boolean
        get() = true

    private fun updateBars(animIn: Boolean) {
        barGroup!!.apply {
            for (i in 0 until childCount) {
                val child = getChildAt(i) as ViewGroup
                child.apply {
                    // Each bar's id is set to its position, 0 to childCount - 1.
                    id = i
                    // Animated bars start their random loop only after scaling in; otherwise they
                    // start jumping immediately at full alpha.
                    if (animIn) {
                        animateBarIn(this, i)
                    } else {
                        alpha = 1f
                        animateBarRandom(this)
                    }
                }
            }
        }

    }

    private fun animateBarIn(v: ViewGroup, i: Int) {
        v.scaleX = 0f
        v.scaleY = 0f
        v.alpha = 1f
        // Each bar's start is staggered by 200 ms per index. The bar at i = 2 begins at 400 ms and
        // finishes scaling at 1200 ms, then begins jumping.
        v.animate().scaleX(1f).scaleY(1f)
                .setDuration(800)
                .setStartDelay(i * 200.toLong())
                .setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {

                    }

                    override fun onAnimationEnd(animator: Animator) {
                        barGroup!!.childCount
                        // every bar keeps jumping once its scale-in is done
                        animateBarRandom(v)
                    }

                    override fun onAnimationCancel(animator: Animator) {

                    }

                    override fun onAnimationRepeat(animator: Animator) {

                    }
                }).start()
    }

    private fun animateBarRandom(container: ViewGroup) {
        val bar = container.getChildAt(0) as RadiusProgressLineView
        val textView = container.getChildAt(1) as TextView
        // The animation runs over 200 ms from the bar's current progress to a random target
        // between 0 and 99. For example, going from 30 to 75 passes the intermediate values to
        // both the bar and its label.
        val extending = ValueAnimator.ofInt(bar.progress, Math.abs(Random().nextInt(100))).setDuration(200)
        extending.addUpdateListener { valueAnimator -> updateProgressLabel(bar, textView, valueAnimator) }
        extending.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {

            }

            override fun onAnimationEnd(animator: Animator) {
                // This check is the only thing that stops the loop. Each finished animation
                // otherwise starts the next one, so each bar retargets about five times a second.
                if (!hasDestroyed) {
                    animateBarRandom(container)
                }
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationRepeat(animator: Animator) {

            }
        })
        extending.start()
    }

    /**
     * The view starts at zero alpha and zero scale and grows to full over 300 ms, after a delay of
     * index × 200 ms. The optional callback runs at the end and defaults to doing nothing.
     */
    private fun fadeInView(v: View, index: Int, then: () -> Unit = {}) {
        v.alpha = 0f
        v.scaleX = 0f
        v.scaleY = 0f
        v.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(index * 200.toLong())
                .setDuration(300).setListener(object : AnimatorListenerBase() {
                    override fun onAnimationEnd(animator: Animator) {
                        then.invoke()
                    }
                }
                ).start()
    }

    override fun updateBackground(url: String) {
        Logger.d("set image", url)
        // The new image is shown right away. The URL is then stored in the item's configs, with a
        // fresh JSONObject created if there was none, and the item is saved under widgetId.
        WrapImageLoader.getInstance().displayImage(url, rootView!!.findViewById<ImageView>(ViewIds.background))
        val configs = widgetData.configs
                ?: JSONObject()
        configs.put("background", url)
        widgetData.configs = configs

        this.configs!!.setWidget(widgetId, widgetData)
    }

    companion object {
        private val STYLE = 2

        /**
         * The cast to Int matches the ofInt animator in animateBarRandom. Each frame writes the
         * same value to both the bar and its label, so they never disagree.
         */
        private fun updateProgressLabel(bar: RadiusProgressLineView, textView: TextView, valueAnimator: ValueAnimator) {
            val p = valueAnimator.animatedValue as Int
            bar.progress = p
            textView.text = p.toString()
        }
    }
}

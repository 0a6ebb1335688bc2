/*
 * Builds and drives a console widget view. getView inflates the layout once, caches its child
 * views in lateinit fields and wires the click handlers, so it must run before enter,
 * setTextColor, the battery and memory callbacks, onPause and onResume, which all touch those
 * fields. onCreate must come before any button press because launchScript reads the ScriptStore it
 * creates. Each tappable area passes a key that launchScript suffixes with the widget id to find a
 * saved script: a plain click runs it, and a long click forces the picker, which can save a new
 * choice. enter starts the looping animations and ring intros and then calls its callback, while
 * setTextColor tints the views with one translucent shade.
 */
package app.codescroll

import android.content.Context
import android.graphics.PorterDuff
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import app.widget.ScriptStore
import app.widget.WidgetItem as WidgetData
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.aris.open.widget.IBackground
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.imp.MatrixEffect
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.views.ProgressLineView
import com.ss.views.RingProgressView
import indi.shinado.piping.config.InternalConfigs

class IronManWidget(private val widgetId: Int, private val widgetData: WidgetData) : AbsArisWidget(), IBackground {

    /**
     * Stays null until the first getView call; once set, getView returns this same instance on
     * every later call.
     */
    private var widgetView: View? = null
    /**
     * These lateinit views are assigned only in getView's first pass, so reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var codingView: CodingView
    private lateinit var batteryRing: RingProgressView
    private lateinit var batteryText: TextView

    private lateinit var storageText: TextView
    private lateinit var storageBar: ProgressLineView

    /**
     * Assigned in onCreate, which must run before any launchScript call.
     */
    private lateinit var scriptStore: ScriptStore
    /**
     * Used as the key suffix, so two instances of this widget keep separate saved scripts for the
     * same button.
     */
    private val widgetIndex: Int = widgetId
    /**
     * Read once at construction, so a later updateBackground call does not change the URL used by
     * the delayed load in getView.
     */
    private val backgroundUrl = widgetData.configs!!.getString("background")
    /**
     * Constant true, so enter always shows and wires the tracking view.
     */
    private val trackingEnabled = true
    /**
     * Text that enter passes to codingView.setTextAndSize.
     */
    private val initScript = "....__IDESERVICE={}\n" +
            "....__UPVARIANT={}\n" +
            "....__LDVARIANT={}\n" +
            "....__TCPPROTOCAL={}\n" +
            "....__IDECONNECTIONS={}\n" +
            "....__IDETERMINAL={}\n" +
            "....__IDECONSOLE={}\n" +
            "....__IDEPROFILES={}"

    // Runs the script saved for this key, or lets the user pick one when none is saved or when forced
    private fun launchScript(key: String, force: Boolean = false) {
        // For example, key "widget_im_btn1" with widgetIndex 7 gives "widget_im_btn1_7".
        val k = key + "_" + widgetIndex
        val savedScript = scriptStore.getScript(k)
        // The search callback receives the chosen pipe and whether to save it, and hands both to
        // startAndSaveScript under the full key.
        if (savedScript.isEmpty() || force) {
            (console as AdvanceConsole).search(context.getString(AppStrings.select_app_to_launch), true, true) { pipe: Pipe?, save: Boolean -> startAndSaveScript(k, pipe, save) }
        } else {
            // The saved script is turned back into a pipe by the pipe manager and run directly,
            // with no picker.
            console.pipeManager.getPipeByScript(savedScript).startExecution()
        }
    }

    /**
     * Runs the picked pipe first, then, if asked, stores its script under the full key, so the
     * next plain click on that area takes the saved-script path in launchScript.
     */
    private fun startAndSaveScript(key: String, pipe: Pipe?, save: Boolean) {
        pipe!!.startExecution()
        if (save) {
            var script = ScriptConvertor.getScript(pipe)
            scriptStore.putScript(key, script)
        }
    }

    /**
     * Two rings turn in opposite directions about their centres (pivot 0.5 of their own size): the
     * first counterclockwise every 6000 ms, the second clockwise every 7500 ms, both looping
     * forever. A view missing from the layout is skipped by the safe call.
     */
    private fun startRingRotations() {
        var d = 6000L
        var s = Animation.RELATIVE_TO_SELF
        var rotateAnimation = RotateAnimation(0f, -360f, s, .5f, s, .5f)
        rotateAnimation.duration = d
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        widgetView?.findViewById<ImageView>(ViewIds.p41_c1)?.startAnimation(rotateAnimation)

        d = 7500L
        s = Animation.RELATIVE_TO_SELF
        rotateAnimation = RotateAnimation(0f, 360f, s, .5f, s, .5f)
        rotateAnimation.duration = d
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        widgetView?.findViewById<ImageView>(ViewIds.p41_c2)?.startAnimation(rotateAnimation)
    }

    /**
     * The background layer turns clockwise once every 6.5 s, and the foreground goes from 360 to 0
     * degrees, so it turns counterclockwise once every 8 s. The animations are built first and
     * started together at the end.
     */
    private fun startCamoAnimations() {
        var d = 6500L
        var s = Animation.RELATIVE_TO_SELF
        val a1 = RotateAnimation(0f, 360f, s, .5f, s, .5f)
        a1.duration = d
        a1.interpolator = LinearInterpolator()
        a1.repeatCount = Animation.INFINITE
        a1.repeatMode = Animation.RESTART

        d = 8000L
        s = Animation.RELATIVE_TO_SELF
        val a2 = RotateAnimation(360f, 0f, s, .5f, s, .5f)
        a2.duration = d
        a2.interpolator = LinearInterpolator()
        a2.repeatCount = Animation.INFINITE
        a2.repeatMode = Animation.RESTART
        widgetView?.findViewById<ImageView>(ViewIds.camo1_background)?.startAnimation(a1)
        widgetView?.findViewById<ImageView>(ViewIds.camo1_foreground)?.startAnimation(a2)
    }

    private fun startTrackingAnimations() {
        // With REVERSE repeat, the centre fades in over 1000 ms and out over the next 1000 ms, so
        // it pulses once every 2 s.
        var alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 1000
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.interpolator = LinearInterpolator()
        widgetView!!.findViewById<ImageView>(ViewIds.p40_track_center).startAnimation(alphaAnimation)

        val d = 6000L
        val s = Animation.RELATIVE_TO_SELF
        val rotateAnimation = RotateAnimation(0f, -360f, s, .5f, s, .5f)
        rotateAnimation.duration = d
        rotateAnimation.interpolator = LinearInterpolator()
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        widgetView!!.findViewById<ImageView>(ViewIds.p40_track_c1).startAnimation(rotateAnimation)
    }

    private fun onTrackingClick(view: View) {
        launchScript("widget_im_btn4", false)
    }

    /**
     * Returning true consumes the long press, so the plain click handler does not also fire.
     */
    private fun onTrackingLongClick(view: View): Boolean {
        launchScript("widget_im_btn4", true)
        return true
    }

    private fun loadBackgroundImage(v: ImageView) {
        WrapImageLoader.getInstance().displayImageCenterCrop(backgroundUrl, v)
    }

    /**
     * The order is looping animations, the tracking view, staggered ring intros and the coding
     * text, and the callback is then invoked synchronously, after all of these have started.
     */
    override fun enter(then: () -> Unit, b: Boolean) {
        startCamoAnimations()
        startRingRotations()

        if (trackingEnabled) {
            var v = widgetView!!.findViewById<View>(ViewIds.p40_tracking_view)
            v.visibility = View.VISIBLE
            v.setOnClickListener { view -> onTrackingClick(view) }
            v.setOnLongClickListener { view -> onTrackingLongClick(view) }
            startTrackingAnimations()
        }

        var ringGroup = widgetView!!.findViewById<ViewGroup>(ViewIds.ringGroup)
        var n = ringGroup.childCount
        // The range is empty when the group has no children. Each child must be a RingProgressView
        // or the cast throws. The delay grows by 200 per index, so the third ring (i = 2) starts
        // its intro at 400.
        for (i in 0..n - 1) {
            (ringGroup.getChildAt(i) as RingProgressView).playIntro(i * 200)
        }
        codingView.setTextAndSize(initScript, 3)

        then()
    }

    private fun onButton1Click(view: View) {
        launchScript("widget_im_btn1", false)
    }

    private fun onButton1LongClick(view: View): Boolean {
        launchScript("widget_im_btn1", true)
        return true
    }

    private fun onButton2Click(view: View) {
        launchScript("widget_im_btn2", false)
    }

    private fun onButton2LongClick(view: View): Boolean {
        launchScript("widget_im_btn2", true)
        return true
    }

    private fun onBatteryClick(view: View) {
        launchScript("widget_im_btn3", false)
    }

    private fun onBatteryLongClick(view: View): Boolean {
        launchScript("widget_im_btn3", true)
        return true
    }

    override fun getView(container: ViewGroup?): View {
        if (widgetView == null) {
            // Passing the container supplies layout params, while attachToRoot false leaves
            // attaching to the caller.
            widgetView = LayoutInflater.from(context).inflate(LayoutIds.widget_console_ironman, container, false)

            Logger.d("IronManWidget", "background: " + backgroundUrl)
            var backgroundView = widgetView!!.findViewById<ImageView>(ViewIds.ironman_background)
            // The no-argument Handler posts to the current thread's looper, and the background
            // image is loaded 1000 ms later through loadBackgroundImage.
            var handler = Handler()
            handler.postDelayed({loadBackgroundImage(backgroundView)}, 1000)

            codingView = widgetView!!.findViewById(ViewIds.codingView1)
            batteryRing = widgetView!!.findViewById(ViewIds.batteryProgressView)
            batteryText = widgetView!!.findViewById(ViewIds.batteryTv)

            storageText = widgetView!!.findViewById(ViewIds.storageTv)
            storageBar = widgetView!!.findViewById(ViewIds.storageProgressView)

            widgetView!!.findViewById<View>(ViewIds.ironman_button1).setOnClickListener { view -> onButton1Click(view) }
            widgetView!!.findViewById<View>(ViewIds.ironman_button1).setOnLongClickListener { view -> onButton1LongClick(view) }

            widgetView!!.findViewById<View>(ViewIds.ironman_button2).setOnClickListener { view -> onButton2Click(view) }
            widgetView!!.findViewById<View>(ViewIds.ironman_button2).setOnLongClickListener { view -> onButton2LongClick(view) }

            // The battery circle uses the btn3 key, while the tracking view uses btn4.
            widgetView!!.findViewById<View>(ViewIds.group_battery_circle).setOnClickListener { first -> onBatteryClick(first) }
            widgetView!!.findViewById<View>(ViewIds.group_battery_circle).setOnLongClickListener { first -> onBatteryLongClick(first) }
        }
        return widgetView!!
    }

    override fun onBatteryPercentChanged(i: Int) {
        // For example, 42 shows "42%" and sets the ring to 42f.
        batteryText.text = i.toString() + "%"
        batteryRing.setPercent(i.toFloat())
    }

    override fun onBatteryStatusChanged(s: String?) {
    }

    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)
        scriptStore = ScriptStore(context)
    }

    /**
     * Stops the coding animation while paused, and onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        codingView.stop()
    }

    override fun onResume() {
        super.onResume()
        codingView.start()
    }

    override fun onWiFiStatusChanged(i: Int) {
    }

    override fun onBluetoothStatusChanged(i: Int) {
    }

    override fun refreshMemory(i: Int) {
        // The same percent drives both the bar and its label. For example, 65 shows "65%".
        storageBar.updateProgress(i)
        storageText.text = i.toString() + "%"
    }

    override fun onWiFiSignalChanged(i: Int) {
    }

    override fun onBluetoothSignalChanged(i: Int) {
    }

    override fun refreshTime() {
    }

    override fun refreshDate() {
    }

    /**
     * The matrix effect gets the colour as given, and every other view gets the same colour at
     * alpha 0xCC (204/255, about 80%).
     */
    override fun setTextColor(color: Int) {
        widgetView?.findViewById<MatrixEffect>(ViewIds.matrix)?.setColor(color)

        // For example, 0xFF00FF00 becomes 0xCC00FF00. Only the alpha byte changes.
        val color2: Int = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 0xCC)
        batteryRing.setThemeColor(color2)
        batteryText.setTextColor(color2)

        storageText.setTextColor(color2)
        storageBar.setColor(color2)

        // MULTIPLY tints each image by the translucent shade, so white areas take the theme colour
        // and dark areas stay dark.
        widgetView?.findViewById<ImageView>(ViewIds.p40_track_bcg)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)
        widgetView?.findViewById<ImageView>(ViewIds.p40_track_c1)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)

        widgetView?.findViewById<ImageView>(ViewIds.painting_battery_left)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)
        widgetView?.findViewById<ImageView>(ViewIds.painting_battery_right)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)
        widgetView?.findViewById<ImageView>(ViewIds.painting_battery_bottom)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)

        widgetView?.findViewById<TextView>(ViewIds.batteryTextTv)?.setTextColor(color2)

        widgetView?.findViewById<TextView>(ViewIds.storageTextTv)?.setTextColor(color2)

        // Every child of the ring group is cast to RingProgressView and given the shade, matching
        // the rings animated in enter.
        widgetView?.findViewById<ViewGroup>(ViewIds.ringGroup)?.apply {
            var n = childCount
            for (i in 0..n - 1) {
                (getChildAt(i) as RingProgressView).setThemeColor(color2)
            }
        }

        widgetView?.findViewById<ImageView>(ViewIds.camo1_background)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)
        widgetView?.findViewById<ImageView>(ViewIds.camo1_foreground)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)
        widgetView?.findViewById<ImageView>(ViewIds.p41_c1)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)
        widgetView?.findViewById<ImageView>(ViewIds.p41_c2)?.setColorFilter(color2, PorterDuff.Mode.MULTIPLY)
    }

    /**
     * Shows the new image now and persists the URL, so a widget built later from these configs
     * starts with it. It is saved under the constructor's widgetId, the slot, as the script keys
     * are.
     */
    override fun updateBackground(url: String) {
        Logger.d("set image", url)
        var imageLoader = WrapImageLoader.getInstance()
        // Unlike the first load in getView, this one starts at once and uses displayImage rather
        // than the centre-crop call.
        imageLoader.displayImage(url, widgetView!!.findViewById<ImageView>(ViewIds.ironman_background))

        var configs = widgetData.configs
        // The configs object is updated in place and assigned back before the whole widgetData is
        // saved.
        configs!!.put("background", url)
        widgetData.configs = configs
        InternalConfigs(context).setWidget(widgetId, widgetData)
    }
}

/*
 * Drives an animated dashboard widget whose layout is inflated once in getView, which tints parts
 * red and binds views into the lateinit fields. enter then starts the ring intros, the three
 * column charts at staggered times, a blinking icon, a rotating icon and the scale-in of the
 * progress group. After that, each progress item loops through random values, with each run
 * chained from the previous animator's end. onPause and onResume pause and resume the charts, and
 * every resume after the first restarts the progress loops. The battery, memory and time callbacks
 * write into fields bound in getView, so getView must run before them.
 */
package app.codescroll

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import app.chart.ColumnChartController
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.aris.open.widget.AbsArisWidget
import com.ss.arison.plugins.imp.MatrixEffect
import com.ss.views.ProgressLineView
import com.ss.views.RadiusHorizontalProgressLineView
import com.ss.views.RingProgressView
import java.util.Date
import java.util.Locale
import java.util.Random
import androidx.core.graphics.ColorUtils

class ConsoleWidget : AbsArisWidget() {

    /**
     * Inflated once in getView and then reused; every view lookup in this class goes through it,
     * so it must be set before enter, initProgressGroup or setTextColor run.
     */
    private var rootView: View? = null

    /**
     * These lateinit views are bound only inside getView; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var batteryRing: RingProgressView

    private lateinit var batteryText: TextView
    private lateinit var storageText: TextView
    private lateinit var timeText: TextView

    /**
     * Gives 24-hour time with seconds, e.g. "09:05:07".
     */
    private val timeFormat = java.text.SimpleDateFormat("HH:mm:ss", Locale.getDefault())

    private lateinit var storageProgress: ProgressLineView

    /**
     * Started in enter at 0, 200 and 500 ms, and always paused and resumed together.
     */
    private lateinit var chart1: ColumnChartController
    private lateinit var chart2: ColumnChartController
    private lateinit var chart3: ColumnChartController

    /**
     * The first onResume leaves the progress loops to enter, which starts them with the scale-in;
     * later resumes restart them without animation.
     */
    private var firstResume = true

    /**
     * Grows the item from zero size after a delay of index × 200 ms, e.g. index 2 starts at 400 ms
     * and finishes at 1200 ms; the random progress loop begins only when the scale-in ends.
     */
    private fun animateScaleIn(view: ViewGroup, index: Int) {
        view.scaleX = 0f
        view.scaleY = 0f
        view.alpha = 1f

        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(800)
            .setStartDelay(index * 200L)
            .setInterpolator(DecelerateInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    loopProgress(view)
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            .start()
    }

    /**
     * Animates the bar and its number from the current progress to a new random value over 200 ms,
     * then calls itself again from onAnimationEnd, forming an endless chain; child 0 must be the
     * bar and child 1 the text, or the casts throw.
     */
    private fun loopProgress(groupView: ViewGroup) {
        val progressView = groupView.getChildAt(0) as RadiusHorizontalProgressLineView
        val progressTv = groupView.getChildAt(1) as TextView
        // nextInt(100) already yields 0..99, so abs leaves the value unchanged.
        val progress = Random().nextInt(100).let(Math::abs)


        val animator = ValueAnimator.ofInt(progressView.progress, progress).setDuration(200)
        // The tag marks the newest animator for this item; a later call overwrites it, so an older
        // chain fails the identity check and stops, and only one chain per item keeps running
        // after a resume.
        groupView.tag = animator
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            progressView.progress = value
            progressTv.text = value.toString()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(anim: Animator) {}
            override fun onAnimationEnd(anim: Animator) {
                // 继续随机变化
                if (!hasPaused && groupView.tag === anim){
                    loopProgress(groupView)
                }
            }
            override fun onAnimationCancel(anim: Animator) {}
            override fun onAnimationRepeat(anim: Animator) {}
        })
        animator.start()
    }

    /**
     * 初始化 progress 项（第一组或后续都复用）
     */
    private fun initProgressGroup(showAnima: Boolean) {
        // showAnima picks the staggered scale-in, which enter uses, or an immediate restart at
        // full opacity, which later resumes use.
        val progressGroup = rootView!!.findViewById<ViewGroup>(ViewIds.progress_group)
        val count = progressGroup.childCount
        for (i in 0 until count) {
            val groupView = progressGroup.getChildAt(i) as ViewGroup
            // Replaces the item's id with its position in the group.
            groupView.id = i

            if (showAnima){
                animateScaleIn(groupView, i)
            }else{
                groupView.alpha = 1f
                loopProgress(groupView)
            }
        }
    }

    override fun enter(then: () -> Unit, showAnima: Boolean) {
        // The callback runs before any animation is set up.
        then.invoke()

        // Ring 动画
        val ringGroup = rootView!!.findViewById<ViewGroup>(ViewIds.ringGroup)
        for (i in 0 until ringGroup.childCount) {
            val ringView = ringGroup.getChildAt(i) as RingProgressView
            // Ring intros begin 200 ms apart: 0, 200, 400 ms and so on.
            ringView.playIntro(i * 200)
        }

        // Handler() with no argument binds to the calling thread's Looper, so enter needs a thread
        // that has one, such as the main thread.
        val handler = Handler()
        // 依次启动图表，错开动画
        chart1.start()
        handler.postDelayed({ chart2.start() }, 200) // 柱状图值延时200ms
        handler.postDelayed({ chart3.start() }, 500)

        // 中心图标闪烁
        val blinkAnimation = AlphaAnimation(0f, 1f).apply {
            // Fades in over 1 s and back out, forever, so one full blink takes 2 s.
            duration = 1000
            repeatCount = Animation.INFINITE
            repeatMode = Animation.REVERSE
            interpolator = LinearInterpolator()
        }
        rootView!!.findViewById<ImageView>(ViewIds.p40_track_center).startAnimation(blinkAnimation)

        // 转起来～
        val rotateAnimation = RotateAnimation(
            0f, -360f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
            RotateAnimation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            // A linear, restarting turn from 0 to -360 degrees about the centre gives one steady
            // counterclockwise revolution every 6 s.
            duration = 6000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
        rootView!!.findViewById<ImageView>(ViewIds.p40_track_c1).startAnimation(rotateAnimation)


        // 第一组进度动画
        initProgressGroup(true)

    }

    /**
     * Only the charts are paused here; the progress loops stop through the hasPaused check in
     * loopProgress.
     */
    override fun onPause() {
        super.onPause()
        chart1.pause()
        chart2.pause()
        chart3.pause()
    }

    override fun onResume() {
        super.onResume()
        if (firstResume){
            firstResume = false
        } else {
            initProgressGroup(false)
        }
        chart1.resume()
        chart2.resume()
        chart3.resume()

    }

    /**
     * Inflation and binding happen only on the first call; start() is called on every call,
     * including repeats.
     */
    override fun getView(parent: ViewGroup?): View {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_console_ironman2, parent, false).apply {

                findViewById<ProgressLineView>(ViewIds.progressLineView1).animateWithProgressListener(20)
                findViewById<ProgressLineView>(ViewIds.progressLineView2).animateWithProgressListener(12)
                findViewById<ProgressLineView>(ViewIds.progressLineView3).animateWithProgressListener(36)

                findViewById<ImageView>(ViewIds.square).setColorFilter(Color.RED)

                val pg: ViewGroup = findViewById(ViewIds.progress_group)
                val progressCount = pg.childCount
                // Every progress item must contain both a progressLineView and a progressTv, since
                // both lookups are used without null checks.
                for (i in 0 until progressCount) {
                    val childAt = pg.getChildAt(i)
                    childAt.findViewById<RadiusHorizontalProgressLineView>(ViewIds.progressLineView).setBarColor(Color.RED)
                    childAt.findViewById<TextView>(ViewIds.progressTv).setTextColor(Color.RED)
                }

                // The ?. lets the layout omit these icons.
                findViewById<ImageView>(ViewIds.p40_track_bcg)?.setColorFilter(Color.RED)
                findViewById<ImageView>(ViewIds.p40_track_c1)?.setColorFilter(Color.RED)

                timeText = findViewById(ViewIds.timeTv)
                batteryRing = findViewById(ViewIds.batteryProgressView)
                batteryText = findViewById(ViewIds.batteryTv)
                storageText = findViewById(ViewIds.storageTv)
                storageProgress = findViewById(ViewIds.storageProgressView)

               // The label is needed because inside apply a bare context would resolve to the
               // inflated View's context.
               chart1 = ColumnChartController(this@ConsoleWidget.context, findViewById(ViewIds.column1))
               chart2 = ColumnChartController(this@ConsoleWidget.context, findViewById(ViewIds.column2))
               chart3 = ColumnChartController(this@ConsoleWidget.context, findViewById(ViewIds.column3))


            }


        }

        start()

        return rootView!!
    }

    override fun onBatteryStatusChanged(status: String) {

    }

    /**
     * A percent of 57 shows "57%" and sets the ring to 57.0.
     */
    override fun onBatteryPercentChanged(percent: Int) {
        batteryText.text = "$percent%"
        batteryRing.percent = percent.toFloat()
    }

    override fun onWiFiStatusChanged(wifiStatus: Int) {

    }

    override fun onWiFiSignalChanged(signalLevel: Int) {

    }

    override fun onBluetoothStatusChanged(bluetoothStatus: Int) {

    }

    override fun onBluetoothSignalChanged(signalLevel: Int) {
    }

    override fun refreshTime() {
        timeText.text = timeFormat.format(Date())
    }

    override fun refreshDate() {
    }

    /**
     * memory is treated as a percentage for both the bar and the label, e.g. 63 gives "63%".
     */
    override fun refreshMemory(memory: Int) {
        storageProgress.animateWithProgressListener(memory)
        storageText.text = "$memory%"
    }

    override fun setTextColor(textColor: Int) {
        rootView?.findViewById<MatrixEffect>(ViewIds.matrix)?.setColor(textColor)
        // textColor reaches only the matrix effect; the rest uses red at alpha 204 of 255, i.e.
        // 80% opacity.
        val themeColor = ColorUtils.setAlphaComponent(Color.RED, 204)
        batteryRing.setThemeColor(themeColor)
        batteryText.setTextColor(themeColor)
        storageText.setTextColor(themeColor)
        storageProgress.setColor(themeColor)

        // battery
        rootView?.findViewById<ImageView>(ViewIds.painting_battery_left)?.apply {
            // MULTIPLY tints the drawable's own pixels by the theme colour while keeping its
            // transparent areas.
            setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY)
        }
        rootView?.findViewById<ImageView>(ViewIds.painting_battery_right)?.apply {
            setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY)
        }
        rootView?.findViewById<ImageView>(ViewIds.painting_battery_bottom)?.apply {
            setColorFilter(themeColor, PorterDuff.Mode.MULTIPLY)
        }
        rootView?.findViewById<TextView>(ViewIds.batteryTextTv)?.apply {
            setTextColor(themeColor)
        }
        rootView?.findViewById<TextView>(ViewIds.storageTextTv)?.apply {
            setTextColor(themeColor)

        }

        // The null check makes this act like ?.let; every child of ringGroup must be a
        // RingProgressView, or the cast throws.
        rootView?.findViewById<ViewGroup>(ViewIds.ringGroup).let {
            if (it != null) {
                for (i in 0 until it.childCount) {
                    val ringView = it.getChildAt(i) as RingProgressView
                    ringView.setThemeColor(themeColor)
                }
            }
        }

    }
}

/*
 * Shows an animated "agent located" screen built from one inflated layout. load hides the
 * permission, loading and send sections, then fetches an image; when it arrives, the image slides
 * and shrinks into place, and a blinking icon, typed text, a ripple pulse and a repeating beep
 * start. The beep loop is driven by a Handler field and the runnable, which pause, resume and
 * destroy stop or restart. withUserInfo must be called before the image loads, because the loader
 * callback reads userName at that point. Every step is reported through report, tagged with from.
 */
package indi.shinado.piping.pipes.impl.action.mylocation

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import hacker.world.jarvis.ai.R

import app.share.ShareDialog

import ads.logging.AnalyticsManager

import com.kuassivi.component.RipplePulseRelativeLayout
import com.ss.aris.open.console.Console
import com.ss.common.WrapImageLoader
import com.ss.views.CodingTextView

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.animation.AnimatorListenerAdapter as AnimatorListenerBase

class MyLocationView(private val console: Console, private val context: Context, group: ViewGroup? = null,
                     val from: String) {

    /**
     * Inflated once and never attached to group, so the caller adds the view that load returns to
     * its own parent.
     */
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_location, group, false)
    /**
     * Gap in milliseconds between two beeps of the runnable loop.
     */
    private var duration = 500L
    /**
     * Nullable so that nulling it ends the beep loop; resume replaces it with a new Handler.
     */
    private var handler: Handler? = Handler()
    private var sharingText: String? = null
    private var shareBm: Bitmap? = null
    private var soundPool: SoundPool? = null
    private var soundId: Int = 0
    /**
     * Used as the typed agent name if withUserInfo is never called.
     */
    private var userName = "UNKNOWN"
    private var userProfile: String? = null
    private var invitationCode: String? = null
    private var level = 1
    private var hasLocated = false
    private var loginThen : (UserInfo) -> Unit = {}

    private fun animateAllOthers(name: String) {
        view.findViewById<CodingTextView>(R.id.agent_name_tv).typeText(name)
        view.findViewById<CodingTextView>(R.id.agent_located_tv).typeText(context.getString(R.string.agent_located))
        view.findViewById<RipplePulseRelativeLayout>(R.id.ripple).apply {
            duration = pulseDuration
            addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {}
            })
            startPulse()
        }
        // Plays the first beep at once; the runnable then repeats itself every duration
        // milliseconds.
        handler?.post(runnable)
    }

    private fun animateLocationIcon() {
        view.findViewById<View>(R.id.icon_location).apply {
            visibility = View.VISIBLE
            startAnimation(
                AlphaAnimation(0f, 1f).apply {
                    duration = 600
                    // Makes the icon blink forever, fading in over 600 ms and restarting, until
                    // pause clears the animation.
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.RESTART
                    interpolator = AccelerateInterpolator()
                }
            )
        }
    }

    private fun animateLocationImage(delayedAction: () -> Unit, afterAnimation: () -> Unit) {
        // Undoes the offset and 2.5x scale set in onLocationImageLoaded over 800 ms, so the image
        // lands at its layout position and size.
        view.findViewById<ImageView>(R.id.location_view)
            .animate().setInterpolator(DecelerateInterpolator())
            .setDuration(800)
            .translationX(0f)
            .translationY(0f)
            .scaleX(1f)
            .scaleY(1f)
            .setListener(object : AnimatorListenerBase() {
                override fun onAnimationEnd(animation: Animator) {
                    afterAnimation()
                }
            })
            .start()
        // Runs the delayed action at 500 ms, 300 ms before the slide ends. It uses a fresh Handler
        // rather than the field, so pause does not cancel it.
        Handler().postDelayed({
            delayedAction()
        }, 500)
    }

    private fun doShare(lat: Double, lng: Double) {
        report("do_share")
    }

    /**
     * 初始化音效池
     */
    private fun initSoundEffect(): SoundPool = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // API 21 and above use the builder with media attributes, and older versions use the
        // stream constructor. Both allow up to 10 streams at once.
        SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build())
                .build()
    } else SoundPool(10, AudioManager.STREAM_MUSIC, 1))
            .apply { setOnLoadCompleteListener { _, sampleId, _ -> soundId = sampleId } }


    private fun onLocationImageLoaded(name: String, drawable: Drawable, callback: () -> Unit) {
        // Set first so that pause and resume act on the animations started below.
        hasLocated = true

        report("display")
        soundPool = initSoundEffect()
                .also { it.load(context, R.raw.beep, 1) }

        view.findViewById<ImageView>(R.id.location_view).apply {
            setImageDrawable(drawable)
            // Starts the image 600 px right and down at 2.5x scale, so animateLocationImage can
            // fly it in.
            translationX = 600f
            translationY = 600f
            scaleX = 2.5f
            scaleY = 2.5f
        }

        // Fades the loading layout out over 250 ms. load has already hidden it, so this only
        // matters if something shows it again.
        view.findViewById<View>(R.id.layout_loading)
                .animate()
                .alpha(0f)
                .setDuration(250)
                .start()

        showLocationView(name, callback)
    }

    private fun pauseSoundEffect() {
        // Drops a queued beep, and nulling the handler stops a run that is executing now from
        // posting again.
        handler?.removeCallbacks(runnable)
        handler = null
    }

    private fun report(step: String) {
        // Every event shares the name "Location6_f", with from and the step as parameters, for
        // example "do_share".
        AnalyticsManager.sendEventWithParams(context, "Location6_f", from, step)
    }

    fun setButtonStyle(bgColor: Int, typeface: Typeface? = null, textColor:Int = Color.WHITE){
        view.findViewById<View>(R.id.location_send_line).setBackgroundColor(bgColor)
        view.findViewById<TextView>(R.id.location_send_tv).apply {
            setTextColor(textColor)
            setTypeface(typeface)
        }

    }

    private fun share(content: String, iconBm: Bitmap? = null) {
        report("share_displayed")
        ShareDialog(context, content)
                .setImage(iconBm)
                .setListener(object : ShareDialog.ShareListener {
                    override fun share(platform: String) {
                        // Records one event per chosen platform, for example "share_to_x" for
                        // platform "x".
                        report("share_to_$platform")
                    }
                })
                .show()

    }

    private fun showLocationView(name: String, callback: () -> Unit) {
        animateLocationImage({
            animateLocationIcon()
            animateAllOthers(name)
        }, callback)
    }

    fun withUserInfo(name: String, userProfile: String? = null, invitationCode: String? = null, level: Int = 1): MyLocationView {
        this.userName = name
        this.userProfile = userProfile
        this.invitationCode = invitationCode
        this.level = level

        return this
    }

    fun destroy() {
        // Checks registration first, so destroy works whether or not the object was ever
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        pauseSoundEffect()
        // Releasing after stopping the loop keeps any later run from reaching a released pool,
        // since soundPool is then null.
        soundPool?.release()
        soundPool = null
    }

    fun load(imageUrl: String): View {
        view.findViewById<View>(R.id.layout_grant_permission).visibility = View.GONE
        view.findViewById<View>(R.id.layout_loading).visibility = View.GONE
        view.findViewById<View>(R.id.location_send).visibility = View.GONE

        updateImage(imageUrl)

        return view
    }

    @Suppress("unused")
    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        // Login events that carry no user are ignored.
        event.user?.let { loginThen(it) }
    }

    fun pause() {
        // Does nothing before an image has been shown, because the pulse, icon and beep have not
        // been started yet.
        if (hasLocated) {
            view.findViewById<RipplePulseRelativeLayout>(R.id.ripple).stopPulse()
            view.findViewById<View>(R.id.icon_location).apply {
                clearAnimation()
                visibility = View.INVISIBLE
            }
            pauseSoundEffect()
        }
    }

    fun resume() {
        if (hasLocated) {
            view.findViewById<RipplePulseRelativeLayout>(R.id.ripple).startPulse()
            animateLocationIcon()
            // A new Handler is needed because pauseSoundEffect set the field to null.
            handler = Handler()
            handler?.post(runnable)
        }
    }

    fun updateImage(imageUrl: String) {
        WrapImageLoader.getInstance().loadImage(imageUrl, object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(drawable: Drawable?) {
                // A null drawable and a failed load both leave the screen as it is, with no
                // animation or beep.
                if (drawable != null) {
                    onLocationImageLoaded(userName, drawable) {}
                }
            }

            override fun onFailed() {}

        })
    }

    /**
     * Beeps and reposts itself every duration ms (500 by default) for as long as handler is non-null.
     * Nulling handler ends the loop, because a run already queued then finds no handler to repost
     * on.
     */
    val runnable = object : Runnable {
        override fun run() {
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
            handler?.postDelayed(this, duration)
        }
    }
}

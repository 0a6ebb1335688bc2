/*
 * Builds floating windows over the console. Loading, warning, text and arbitrary views go through
 * displayOverlay or displayCenteredOverlay into addOverlayWindow, which wraps the content in a
 * plugin frame with a title colour and a close button. showWindowAnimated then places that frame
 * in the new_window_place_holder container using margins and a scale-up animation. The Overlay
 * returned to callers is that window view itself. Closing goes through DismissAction, which first
 * asks the window's ViewEventCallback via onViewClosed. Text windows type their content through
 * CodingTextView and run a listener or a dismissal in the lambda given to typeText.
 */
package app.res

import hacker.world.jarvis.ai.R
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.plugins.AbsPluginView
import com.ss.arison.plugins.PluginFactory
import com.ss.arison.plugins.PluginHost
import com.ss.arison.views.OverlayRelativeLayout
import com.ss.common.Logger
import com.ss.views.CodingTextView
import com.ss.views.TerminalWindowView

import indi.shinado.piping.utils.DisplayUtil

import androidx.customview.widget.ViewDragHelper

import util.RandomInRange

import console.ConsoleHostBase

import android.animation.Animator

import android.animation.AnimatorListenerAdapter as AnimatorListenerBase

/**
 * Console host that renders user-facing overlays such as warnings, loading
 * indicators, and result windows.
 */
abstract class ConsoleOverlayHost : ConsoleHostBase() {

    override fun displayLoadingOverlay(string: String): Overlay {
        val loaderView = LayoutInflater.from(this).inflate(R.layout.window_loading, null, false)
        // animation
        val animation = AlphaAnimation(1f, 0f) //Change alpha from fully visible to invisible

        animation.repeatCount = Animation.INFINITE //Repeat animation infinitely

        animation.repeatMode = Animation.REVERSE //Reverse animation at the end so the text fades back in

        animation.duration = 400 //animation duration

        // With a factor of 3 the fade starts slowly and speeds up sharply toward the end of each
        // pass.
        animation.interpolator = AccelerateInterpolator(3.0f)

        val textView = loaderView.findViewById<TextView>(R.id.loading_text)
        textView.text = string
        textView.startAnimation(animation)
        // 180 by 120 goes through displayCenteredOverlay, so it is converted by DisplayUtil.dip2px
        // and placed with a random offset.
        return displayOverlay(loaderView, "loading...", 180, 120, LoadingViewCallback())
    }

    /**
     * Displays a result view inside the standard overlay chrome.
     */
    override fun displayOverlay(view: View, name: String, width: Int, height: Int, callback: AdvanceConsole.ViewEventCallback?): Overlay {
        // Gives every five-argument overlay the theme title colour and centred, randomised
        // placement.
        return displayCenteredOverlay(view, name, width, height, themeTextColor, callback)
    }

    override fun displayStringInWindowOverlay(result: String?, listener: MessageDisplayListener?): Overlay {
        // The ScrollView is the overlay content, so long text can be scrolled inside the 200 by
        // 200 window.
        val scrollView = ScrollView(this, null)
        scrollView.setBackgroundColor(resources.getColor(R.color.window_background_color))
        val padding = DisplayUtil.dip2px(this, 3f)
        val textView = CodingTextView(this, null)
        textView.setTextColor(textColor)
        textView.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
        textView.typeface = typeface
        textView.textSize = 9f
        // The overlay is created before typing starts because the typeText lambda passes this
        // overlay to the listener. The text view is added to the ScrollView afterwards, which
        // still works because the ScrollView object is the same one already placed in the window.
        val overlay = displayOverlay(scrollView, "system info", 200, 200, SystemInfoStringCallback())
        // A null result is typed as an empty string, and the listener may itself be null.
        textView.typeText(result ?: "", CodingTextView.RenderSpeed.fastest()) { notifyMessageDisplayed(listener, overlay) }
        scrollView.addView(textView)
        return overlay
    }

    override fun displayFileInWindowOverlay(string: String): Overlay {
        // The noop callback means nothing extra runs after createTextOverlay's typing lambda
        // dismisses this window.
        return createTextOverlay(300, 400, string, CodingTextView.RenderSpeed.fastest()) { noop() }
    }

    /**
     * Displays a warning notification in an overlay window.
     */
    override fun displayWarningOverlay(string: String, color: Int): Overlay {
        val warningMessageView = LayoutInflater.from(this).inflate(R.layout.window_warning, null, false)

        // The CodingView gets fixed multi-line text in white with the second argument 5. This is
        // independent of the string and colour passed in.
        warningMessageView.findViewById<CodingView>(R.id.codingView).also {
            it.setTextColor(Color.WHITE)
            it.setTextAndSize("""	include mime.types;
	default_type application/octet-stream;
	access_log /var/log/nginx/access.log;
	error_log /var/log/nginx/error.log warn;
	ssl_session_timeout 1d;
	ssl_session_cache shared:SSL:10m;
	ssl_session_tickets off;
	ssl_dhparam /etc/nginx/dhparam.pem;
	ssl_protocols TLSv1.2 TLSv1.3;
	ssl_ciphers ECDHE-ECDSA-AES128-GCM-SHA256:
ECDHE-RSA-AES128-GCM-SHA256:ECDHE-ECDSA-AES256-GCM-SHA384:
ECDHE-RSA-AES256-GCM-SHA384:ECDHE-ECDSA-CHACHA20-POLY1305:
ECDHE-RSA-CHACHA20-POLY1305:DHE-RSA-AES128-GCM-SHA256:DHE-RSA-AES256-GCM-SHA384;
	ssl_stapling on;
	ssl_stapling_verify on;
	resolver 1.1.1.1 1.0.0.1 8.8.8.8 8.8.4.4 208.67.222.222 208.67.220.220 valid=60s;
	resolver_timeout 2s;
	include /etc/nginx/conf.d/*.conf;
	include /etc/nginx/sites-enabled/*;

server {
	listen 443 ssl http2;
	listen [::]:443 ssl http2;
	server_name example.com;
	set ${'$'}base /var/www/example.com;
	root ${'$'}base/public;
	return 301 https://example.com${'$'}request_uri;
vm_page_bootstrap: 987323 free pages and 53061 wired pages
kext submap [0xffffff7f8072e000 - 0xffffff8000000000], kernel text [0xffffff8000200000 - 0xffffff800072e000]
zone leak detection enabled
standard timeslicing quantum is 10000 us
mig_table_max_displ = 72
""", 5)
        }


        val terminalView = warningMessageView.findViewById<View>(R.id.lock_view)
        val textView = terminalView.findViewById<TextView>(R.id.text)
        // The font is loaded from the digital.ttf asset on every call.
        textView.typeface = Typeface.createFromAsset(assets, "digital.ttf")
        val consoleView = terminalView.findViewById<TerminalWindowView>(R.id.lock_terminal_console)
        textView.text = string
        // The colour is applied to the message, the terminal view and, further down, the window
        // title.
        textView.setTextColor(color)
        consoleView.setColor(color)
        terminalView.visibility = View.VISIBLE
        // The lock view is made visible and faded to full alpha over 200 ms. Only when that fade
        // ends does the terminal start and the message begin blinking.
        terminalView.animate().alpha(1f).setDuration(200).setListener(object : AnimatorListenerBase() {

            private fun showText(consoleView: TerminalWindowView, textView: TextView) {
                // The lambda makes the text visible and starts the same 400 ms reversing, infinite
                // alpha blink used by the loading overlay.
                consoleView.start(true) {
                    // animation
                    val animation: Animation = AlphaAnimation(1f, 0f) //Change alpha from fully visible to invisible

                    animation.repeatCount = Animation.INFINITE //Repeat animation infinitely

                    animation.repeatMode = Animation.REVERSE //Reverse animation at the end so the text fades back in

                    animation.duration = 400 //animation duration

                    animation.interpolator = AccelerateInterpolator(3.0f)
                    textView.visibility = View.VISIBLE
                    textView.startAnimation(animation)
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                showText(consoleView, textView)
            }
        }).start()

        val displayOverlay = displayCenteredOverlay(warningMessageView, "WARNING", 200, 120, color, WarningViewCallback())
        return displayOverlay
    }

    /**
     * Covers the console exactly: its window position and pixel size are used directly, with no
     * dip conversion. addOverlayWindow still adds 20 dip of height, so the window reaches that far
     * below the console.
     */
    override fun displayOverlay(view: View, title: String, callback: AdvanceConsole.ViewEventCallback?): Overlay {
        val console = findViewById<View>(R.id.console_container)
        val location = intArrayOf(0, 0)
        console.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        return addOverlayWindow(view, title, console.width, console.height, x, y, themeTextColor, callback)
    }

    private fun notifyFocusChange(callback: AdvanceConsole.ViewEventCallback?, content: View?, hasFocus: Boolean) {
        // A null callback ignores the focus change. showWindowAnimated installs this listener on
        // every window, whether or not it has a viewCallback.
        callback?.onFocusChange(hasFocus)
    }

    /**
     * Builds a plain CodingTextView window. When the typeText lambda runs, the window is
     * dismissed, and dismissCallback fires only from inside dismiss's completion lambda.
     */
    private fun createTextOverlay(width: Int, height: Int, result: String,
                               renderSpeed: CodingTextView.RenderSpeed,
                               dismissCallback: AdvanceConsole.WindowEventCallback): Overlay {
        val textView = CodingTextView(this, null)
        textView.setBackgroundColor(resources.getColor(R.color.window_background_color))
        textView.setTextColor(textColor)
        textView.typeface = typeface
        textView.textSize = 9f
        // Padding here is 3 raw pixels, unlike displayStringInWindowOverlay, which converts 3 dip.
        textView.setPadding(3, 3, 3, 3)

        val overlay = displayOverlay(textView, "system info", width, height, SystemInfoCallback())
        textView.typeText(result, renderSpeed) {
            dismissWithListener(overlay, dismissCallback)
        }
        return overlay
    }

    private fun noop() = Unit

    private fun dismissWithListener(overlay: Overlay, listener: AdvanceConsole.WindowEventCallback) {
        overlay.dismiss {
            listener.onDismiss()
        }
    }

    private fun notifyMessageDisplayed(listener: MessageDisplayListener?, overlay: Overlay) {
        listener?.onMessageDisplayed(overlay)
    }

    /**
     * Needed before addView, because Android's ViewGroup.addView throws if the child already has a
     * parent.
     */
    private fun detachFromParent(view: View) {
        val parent = view.parent
        if (parent is ViewGroup) {
            parent.removeView(view)
        }
    }

    /**
     * The close button always dismisses a window using any of these four callbacks, because each
     * onViewClosed returns true and each ignores focus changes.
     */
    class LoadingViewCallback : AdvanceConsole.ViewEventCallback {
        override fun onViewClosed(): Boolean {
            return true
        }

        override fun onFocusChange(hasFocus: Boolean) {

        }
    }

    class WarningViewCallback : AdvanceConsole.ViewEventCallback {
        override fun onViewClosed(): Boolean {
            return true
        }

        override fun onFocusChange(hasFocus: Boolean) {
        }
    }

    class SystemInfoStringCallback : AdvanceConsole.ViewEventCallback {
        override fun onViewClosed(): Boolean {
            return true
        }

        override fun onFocusChange(hasFocus: Boolean) {
        }
    }

    class SystemInfoCallback : AdvanceConsole.ViewEventCallback {
        override fun onViewClosed(): Boolean {
            return true
        }

        override fun onFocusChange(hasFocus: Boolean) {

        }
    }

    /**
     * Same as addOverlayWindow with the theme title colour. Sizes and margins are used as given,
     * without dip conversion.
     */
    protected fun createThemedWindow(view: View, name: String, width: Int, height: Int, marginLeft: Int, marginTop: Int, viewCallback: AdvanceConsole.ViewEventCallback?): Overlay {
        return addOverlayWindow(view, name, width, height, marginLeft, marginTop, themeTextColor, viewCallback)
    }

    protected fun addOverlayWindow(view: View, name: String, width: Int, height: Int, marginLeft: Int, marginTop: Int, titleColor: Int,
                                 viewEventCallback: AdvanceConsole.ViewEventCallback?): Overlay {
        val containerView = findViewById<ViewGroup>(R.id.new_window_place_holder)
        // Inflating against the container with attachToRoot false yields a detached window.
        // showWindowAnimated adds it with its own RelativeLayout params.
        val windowView = LayoutInflater.from(this).inflate(R.layout.layout_new_window, containerView, false) as OverlayRelativeLayout
        val plugin: AbsPluginView = PluginFactory.createPlugin(3)
        // The plugin sees this host as its context and console, and the window name as its tag.
        plugin.initView(object : PluginHost {
            override fun selectPlugin(view: View) {
            }

            override fun getContext(): Context {
                return this@ConsoleOverlayHost
            }

            override fun getTag(): String {
                return name
            }

            override fun getConsole(): Console {
                return this@ConsoleOverlayHost
            }
        }, windowView)
        plugin.setTitleColor(titleColor)
        // Tapping the close icon runs DismissAction, which consults the callback before dismissing
        // windowView.
        plugin.setIconButton(R.drawable.ic_close, DismissAction(viewEventCallback, windowView))
        // The content view fills the plugin frame in both directions.
        windowView.addView(plugin.attachViewWithParams(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)))
        plugin.showWithCallback(EmptyAction)
        ViewDragHelper.create(containerView, DragCaptureCallback())
        // Height grows by DisplayUtil.dip2px(20) on top of the requested height. Width and margins
        // pass through unchanged.
        return showWindowAnimated(windowView, width, height + DisplayUtil.dip2px(this, 20f).toInt(), marginLeft, marginTop, viewEventCallback)
    }

    fun displayCenteredOverlay(view: View, name: String, width: Int, height: Int, titleColor: Int,
                                    viewEventCallback: AdvanceConsole.ViewEventCallback?): Overlay {
        // Only positive sizes are converted by DisplayUtil.dip2px. Zero or negative values, such
        // as LayoutParams.MATCH_PARENT (-1), pass through unchanged.
        var widthPixels = width
        var heightPixels = height
        if (widthPixels > 0) {
            widthPixels = DisplayUtil.dip2px(this, widthPixels.toFloat()).toInt()
        }

        if (heightPixels > 0) {
            heightPixels = DisplayUtil.dip2px(this, heightPixels.toFloat()).toInt()
        }

        val windowLayout = findViewById<ViewGroup>(R.id.new_window_place_holder)
        val windowLayoutChildCount = windowLayout.childCount
        // For example, a 1000 px wide container and a 400 px window give x = 300. The left margin
        // is then 150 plus a random offset, so windows cascade instead of stacking exactly.
        val x = (windowLayout.width - widthPixels) / 2
        val y = (windowLayout.height - heightPixels) / 2
        val marginLeft = x / 2 + RandomInRange.nextInRange(300, 0)
        val marginTop = y / 2 + RandomInRange.nextInRange(300, 0)
        Logger.d("OverlayView", "windowLayout child: $windowLayoutChildCount")

        return addOverlayWindow(view, name, widthPixels, heightPixels, marginLeft, marginTop, titleColor, viewEventCallback)
    }

    protected fun showWindowAnimated(window: OverlayRelativeLayout, width: Int, height: Int, marginLeft: Int, marginTop: Int,
                                     viewCallback: AdvanceConsole.ViewEventCallback?): Overlay {
        val containerView = findViewById<ViewGroup>(R.id.new_window_place_holder)
        // The width and height are pixel values here.
        val lp = RelativeLayout.LayoutParams(width, height)
        lp.leftMargin = marginLeft
        lp.topMargin = marginTop
        detachFromParent(window)
        containerView.addView(window, lp)
        // Starting at scale 0, the window grows to full size over 200 ms with deceleration.
        window.scaleX = 0f
        window.scaleY = 0f
        window.animate().setDuration(200).setInterpolator(DecelerateInterpolator()).scaleX(1f).scaleY(1f).start()
        // The listener is installed even when viewCallback is null, and notifyFocusChange then
        // does nothing.
        window.onFocusChangeListener = View.OnFocusChangeListener { v: View, hasFocus: Boolean ->
            notifyFocusChange(viewCallback, v, hasFocus)
        }

        return window
    }

    /**
     * A do-nothing completion for plugin.showWithCallback.
     */
    object EmptyAction : kotlin.Function0<Unit> {
        override fun invoke() {
        }
    }

    /**
     * Accepts a drag capture on any child view and any pointer.
     */
    class DragCaptureCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return true
        }
    }

    class DismissAction(private var callback: AdvanceConsole.ViewEventCallback?, private var layout: OverlayRelativeLayout) : kotlin.Function0<Unit> {
        override fun invoke() {
            // The window is closed when there is no callback (null != false) or when onViewClosed
            // returns true. It stays open only when the callback returns false.
            if (this.callback?.onViewClosed() != false) {
                layout.dismiss(NoOpAction)
            }
        }

        /**
         * A do-nothing completion for layout.dismiss.
         */
        object NoOpAction : kotlin.Function0<Unit> {
            override fun invoke() {
            }
        }
    }
}

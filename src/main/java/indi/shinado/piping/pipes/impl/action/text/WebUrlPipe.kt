/*
 * Turns a URL, email address or URI stored as a pipe's executable into an action: opening a page,
 * composing an email or starting an activity. When the console callback is the target, rockIt
 * picks the action by testing the string as a URL, then an email, then a URI; any other output
 * callback simply receives the string. Accepted input is first substituted into the executable,
 * and email executables go straight to the composer. URLs reach displayBrowser, where a remote
 * flag chooses between an overlay WebView built in goToArisBrowser and an external app.
 */
package indi.shinado.piping.pipes.impl.action.text

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Message
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.entity.SearchableName
import com.ss.aris.open.pipes.impl.ShareIntent
import com.ss.aris.open.pipes.impl.interfaces.ClipboardWatcher
import com.ss.aris.open.pipes.impl.interfaces.Configurable
import com.ss.aris.open.util.Logger

import indi.shinado.piping.pipes.Exclusive
import indi.shinado.piping.pipes.impl.instant.InstantRunSearchable
import indi.shinado.piping.utils.WebsiteUtil

import ads.logging.AnalyticsManager

import java.net.URISyntaxException

import config.RemoteConfig

class WebUrlPipe(id: Int) : SimpleActionPipe(id), Exclusive, Configurable,
    InstantRunSearchable, ClipboardWatcher {
    override fun config(pipe: Pipe) {}

    // Opens the url in the in-app overlay browser or hands it to an external one
    private fun displayBrowser(pipe: Pipe, url: String?) {
        // If the remote config has no value for the flag, the default of true selects the overlay
        // browser.
        if (RemoteConfig().getBoolean(context, "use_overlay_for_iss", true)) goToArisBrowser(pipe, url) else goToUrl(url)
    }

    private fun displayBrowserOption(pipe: Pipe, url: String) {
        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val pm = context.packageManager
        val list = pm.queryIntentActivities(intent, 0)

        val cf = configurations
        val key = "asDefault$" + uri.host
        val packageName = cf.getString(key, null)

        if (packageName != null) {
            for (resolveInfo in list) if (packageName == resolveInfo.activityInfo.packageName) {
                if (packageName == context.packageName) displayBrowser(pipe, url)
                else {
                    val component = ComponentName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name
                    )
                    intent.component = component
                    context.startActivity(intent)
                }
                return
            }
        } else displayBrowser(pipe, url)
    }

    private fun execute(pipe: Pipe, callback: OutputCallback) {
        val exe = pipe.executable
        // Identity check: only the console's own callback launches anything; a downstream pipe
        // gets the raw executable as text.
        if (callback === this.consoleCallback) rockIt(callback, pipe, exe)
        else callback.onOutput(pipe.executable)
    }

    override fun acceptInput(
        result: Pipe,
        input: String,
        previous: Pipe.PreviousPipes,
        callback: OutputCallback
    ) {
        val executable = result.executable
        // For an email executable the user's input becomes the message body instead of filling a
        // placeholder.
        if (WebsiteUtil.isEmail(executable)) sendEmail(executable, input)
        else {
            log("executable: $executable")
            // the executable may hold a "$s" placeholder for the input
            val url = executable.replace("\$s", Uri.encode(input))
            if (callback === this.consoleCallback) rockIt(callback, result, url)
            else callback.onOutput(url)
        }
    }

    override fun getDefaultPipe(): Pipe = get()

    /**
     * Builds a new Pipe on every call, so onClipboard can relabel the one it gets without touching
     * other callers' pipes.
     */
    private fun get(): Pipe = Pipe(id).apply {
        basePipe = this@WebUrlPipe
        displayName = ""
        setSearchableName(SearchableName().apply { syntac = "\"" })
    }

    private fun goToArisBrowser(pipe: Pipe, text: String?) {
        AnalyticsManager.sendEventWithLabel(context, "arisWeb", "show")

        // Inflated with the application context and no parent, because the view is handed to the
        // console overlay rather than to an activity layout.
        val rootView = LayoutInflater.from(context.applicationContext).inflate(LayoutIds.layout_webview, null)
        val webView = rootView.findViewById<WebView>(ViewIds.webView)
        val urlInput = rootView.findViewById<EditText>(ViewIds.web_url_input)
        val progressBar = rootView.findViewById<ProgressBar>(ViewIds.progressBar)
        val btnBack = rootView.findViewById<ImageView>(ViewIds.btn_back)
        val btnForward = rootView.findViewById<ImageView>(ViewIds.btn_forward)

        urlInput.setText(text)
        urlInput.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                // Loads the typed text exactly as entered once the keyboard's Go action fires;
                // other editor actions return false so the default handling runs.
                webView.loadUrl(urlInput.text.toString())
                return@OnEditorActionListener true
            }
            false
        })

        btnBack.setOnClickListener {
            if (webView.canGoBack()) webView.goBack()
        }

        btnForward.setOnClickListener {
            if (webView.canGoForward()) webView.goForward()
        }

        rootView.findViewById<View>(ViewIds.btn_refresh).setOnClickListener { webView.reload() }

        webView.isFocusable = true
        webView.isFocusableInTouchMode = true
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        // Requires non-null text; a null url throws here, before the overlay is shown.
        webView.loadUrl(text!!)

        // Needs the console to be an AdvanceConsole, otherwise the cast throws; the returned
        // overlay may be null, which the link handlers below check before dismissing it.
        val overlay = (console as AdvanceConsole).displayOverlay(
            rootView, "browser", 320, 500, BrowserOverlayListener()
        )

        webView.webChromeClient = object : WebChromeClient() {
            // links that want a new window are opened through displayBrowser instead
            override fun onCreateWindow(
                view: WebView,
                isDialog: Boolean,
                userGesture: Boolean,
                resultMsg: Message
            ): Boolean {
                // requestFocusNodeHref fills the message's data bundle with the focused link under
                // the "url" key; when that value is null, the request is consumed and nothing
                // opens.
                val href = view.handler.obtainMessage()
                view.requestFocusNodeHref(href)
                val url = href.data.getString("url")
                log("onCreateWindow: $url")
                displayBrowser(pipe, url ?: return true)
                return true
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                log("onReceivedTitle")
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // The progress bar shown in onPageStarted is hidden again here, and the stylesheet
                // is injected after each completed load.
                progressBar.visibility = View.GONE
                injectCSS(view)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // History state is read on every page start, so the arrows turn white when a move
                // is possible and gray when it is not.
                if (webView.canGoForward()) btnForward.setColorFilter(Color.WHITE)
                else btnForward.setColorFilter(Color.GRAY)

                if (webView.canGoBack()) btnBack.setColorFilter(Color.WHITE)
                else btnBack.setColorFilter(Color.GRAY)

                progressBar.visibility = View.VISIBLE
            }

            // intent: and tel: links leave the overlay, everything else stays in this WebView
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                log("shouldOverrideUrlLoading: $url")
                if (url.startsWith("intent:")) {
                    try {
                        // The component and selector are cleared and BROWSABLE is added, so the
                        // page can only start activities that accept browsable intents, never one
                        // it names directly.
                        val intent = Intent.parseUri(url, 0)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        context.startActivity(intent)
                        if (overlay != null) overlay.dismiss {}
                    } catch (e: URISyntaxException) {
                        // On a parse error or a missing handler the trace is printed and the
                        // overlay stays open.
                        e.printStackTrace()
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL only fills in the number in the dialer; it does not place the
                    // call.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    context.startActivity(intent)
                    if (overlay != null) overlay.dismiss {}
                } else {
                    view.loadUrl(url)
                }
                // Returning true in every branch means the WebView never navigates by itself;
                // ordinary links load through the explicit loadUrl above.
                return true
            }
        }
    }

    private fun goToUrl(url: String?) {
        WebsiteUtil.start(context, url)
    }

    private fun injectCSS(view: WebView) {
        try {
            // Reads the bundled style.css from assets; any failure, such as a missing file, is
            // printed and the page is left unstyled.
            val file = context.assets.open("style.css")
            val buffer = ByteArray(file.available())
            file.read(buffer)
            file.close()

            // Base64 lets the CSS sit inside the single-quoted JavaScript literal without escaping
            // quotes or newlines; window.atob decodes it in the page.
            val css = Base64.encodeToString(buffer, Base64.NO_WRAP)
            view.loadUrl(
                ("javascript:(function() {"
                        + "var parent = document.getElementsByTagName('head').item(0);"
                        + "var style = document.createElement('style');"
                        + "style.type = 'text/css';"
                        + "style.innerHTML = window.atob('" + css + "');"
                        + "parent.appendChild(style)"
                        + "})()")
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun log(text: String) = Logger.d("WebUrlPipe", text)

    override fun onClipboard(input: String): Pipe? {
        if (WebsiteUtil.isUrl(input)) {
            // A copied URL becomes a pipe labelled "Go " plus the text, with the URL as its
            // executable; any other text yields null.
            return defaultPipe.apply {
                displayName = "Go $input"
                executable = input
            }
        }

        return null
    }

    private fun rockIt(callback: OutputCallback, pipe: Pipe, exe: String) {
        // Tests run in order: URL first, then email, then URI, so a string that passes more than
        // one check takes the first matching branch.
        if (WebsiteUtil.isUrl(exe)) {
            // The pipe is renamed after the URL's host before the browser opens.
            pipe.displayName = WebsiteUtil.getSimpleHostFromUrl(exe)
            displayBrowser(pipe, exe)
        } else if (WebsiteUtil.isEmail(exe)) sendEmail(exe, "")
        else {
            if (WebsiteUtil.isUri(exe)) {
                try {
                    context.startActivity(Intent.parseUri(exe, 0))
                } catch (e: Exception) {
                    e.printStackTrace()
                    // When the URI cannot be parsed or started, the error message is output first,
                    // followed by the original string.
                    callback.onOutput(e.message)
                }
            }

            // Reached for every string that is neither a URL nor an email, whether or not an
            // activity was started, so the text is always echoed.
            callback.onOutput(exe)
        }
    }

    private fun sendEmail(address: String, text: String) {
        val shareIntent = ShareIntent.from(text)
        val intent: Intent
        // When ShareIntent.from returns null, a plain SENDTO intent carries the text; otherwise
        // the ShareIntent's own intent is reused with its action switched to SENDTO.
        if (shareIntent == null) {
            intent = Intent(Intent.ACTION_SENDTO)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, text)
        } else intent = shareIntent.toIntent().apply { action = Intent.ACTION_SENDTO }

        // The mailto data sets the recipient; the subject stays empty, and the chooser lets the
        // user pick the mail app.
        intent.data = Uri.parse("mailto:$address")
        intent.putExtra(Intent.EXTRA_SUBJECT, "")
        context.startActivity(Intent.createChooser(intent, "Email to"))
    }

    override fun resolveDefaultIcon(pipe: Pipe): Int {
        log("resolveDefaultIcon: $pipe")
        return DrawableRes.ic_p_globe
    }

    override fun getDisplayName(): String = "url"

    override fun getOutput(rs: Pipe, callback: OutputCallback) {
        // Output requests follow the same routing as execution, so only the console callback
        // triggers an action.
        execute(rs, callback)
    }

    override fun doExecute(rs: Pipe, callback: OutputCallback) {

    }

    override fun execute(rs: Pipe) {
        // Direct execution always targets the console callback, so the executable is launched
        // rather than passed on.
        execute(rs, consoleCallback)
    }

    /**
     * Returning true accepts every input for instant run.
     */
    override fun doInstantRunSearch(input: String): Boolean {
        return true
    }
}

/*
 * Shows a local globe page in a transparent WebView with JavaScript on and touches ignored. Colour
 * changes become javascript: URLs. Until the page reports finished, they wait in pendingUrls, and
 * the client installed by loadGlobe replays them, so loadGlobe must be called for queued colours
 * to reach the page.
 */
package com.ss.globe.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

class GlobeView : WebView {

    private var pageLoaded: Boolean = false
    val viewCache = mutableMapOf<Int, View>()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        webChromeClient = GlobeChromeClient()
        setBackgroundColor(Color.TRANSPARENT)
        val settings = settings
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.cacheMode = -1
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.allowFileAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.domStorageEnabled = true
        settings.displayZoomControls = false
        settings.allowUniversalAccessFromFileURLs = true
    }

    fun loadGlobe() {
        loadUrl("file:///android_asset/globe/globe.html")
        webViewClient = object : WebViewClient() {
            private fun scrollToCenter(webView: WebView?) {
                webView?.scrollTo(230, 230)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                pageLoaded = true
                // The scroll to (230, 230) runs one second after load, through a Handler on the
                // thread that created it.
                Handler().postDelayed({
                    scrollToCenter(view)
                }, 1000L)
                // Queued calls run in the order they were added, then are dropped so each runs
                // once.
                if (pendingUrls.isNotEmpty()) {
                    for (url in pendingUrls) {
                        loadUrl(url)
                    }
                    pendingUrls.clear()
                }
            }

        }
    }

    private val pendingUrls = arrayListOf<String>()

    override fun destroy() {
        clearHistory()
        clearCache(true)
        // The page is blanked and paused before super.destroy; pauseTimers affects every WebView
        // in the process.
        loadUrl("about:blank")
        onPause()
        removeAllViews()
        destroyDrawingCache()
        pauseTimers()

        super.destroy()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Returning false without calling super means no touch reaches the page or is handled
        // here.
        return false
    }

    fun setGlobeBackgroundColor(color: Int) {
        // toHexString gives eight digits for opaque colours, and substring drops the alpha pair:
        // 0xFF102030 becomes "102030". An alpha below 0x10 gives fewer digits, and substring
        // throws, uncaught here.
        val newColor = Integer.toHexString(color).substring(2, 8)
        val javaScriptString = "javascript:changeGlobeBackgroundColor('0x$newColor')"
        if (pageLoaded) {
            loadUrl(javaScriptString)
        } else {
            pendingUrls.add(javaScriptString)
        }
    }

    fun setThemeColor(color: Int) {
        // Same conversion as setGlobeBackgroundColor, but a too-short hex string is caught here
        // and the call is silently dropped.
        try {
            val newColor = Integer.toHexString(color).substring(2, 8)
            val javaScriptString = "javascript:changeGlobeThemeColor('#$newColor')"
            if (pageLoaded) {
                loadUrl(javaScriptString)
            } else {
                pendingUrls.add(javaScriptString)
            }
        } catch (unused: Exception) {
        }

    }

    private class GlobeChromeClient : WebChromeClient()
}

/*
 * Shows the page passed in the "url" extra in a JavaScript-enabled WebView and decides which link
 * clicks leave it. Links to the Play store host, "intent" URIs and "aris" URIs are taken over by
 * the app, and every other link loads inside the WebView. A progress line follows loading, and the
 * floating button shares the URL the activity was started with, not the page showing later.
 */
package com.ss.berris.news

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.billing.PremiumDialog2
import app.resources.ViewIds
import app.share.ShareDialog
import app.theme.ThemeStoreFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ss.common.base.BaseActivity
import com.ss.views.ProgressLineView
import hacker.world.jarvis.ai.R
import indi.shinado.piping.utils.WebsiteUtil
import settings.ConfigurationsFragment

class WebviewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // A missing extra becomes an empty string rather than null.
        val url = intent.getStringExtra("url") ?: ""

        val pageUrl: String = url

        findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.webView).webViewClient = object : WebViewClient() {

            // Both overloads feed into handleUri, so routing is the same whichever callback the
            // WebView uses.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                log("shouldOverrideUrlLoading: $url")
                return handleUri(Uri.parse(url))
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                log("shouldOverrideUrlLoading: ${request?.url?.host}")
                return handleUri(request?.url)
            }

            // Returning true tells the WebView the app handled the link and it must not load it,
            // while false lets the WebView load it; a null URI is left to the WebView.
            private fun handleUri(uri: Uri?): Boolean {
                if (uri == null) return false

                if (uri.host == "play.google.com") {
                    WebsiteUtil.start(this@WebviewActivity, uri.toString())
                    return true
                } else if (uri.scheme == "intent") {
                    try {
                        val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        return false
                    }
                } else if (uri.scheme == "aris") {
                    // An aris host outside these three matches no branch but still returns true,
                    // so the link opens nothing.
                    when (uri.host) {
                        "configuration" -> {
                            ConfigurationsFragment.start(this@WebviewActivity)
                        }
                        "go_premium" -> {
                            PremiumDialog2.show(this@WebviewActivity, "campaign")
                        }
                        "theme_store" -> {
                            ThemeStoreFragment.launch(this@WebviewActivity, null)
                        }
                    }
                    return true
                }

                return false
            }
        }

        findViewById<WebView>(ViewIds.webView).webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // At 100 the bar hides; any lower value shows it again and animates to that
                // percentage, so each new load brings it back.
                if (newProgress == 100) {
                    findViewById<ProgressLineView>(ViewIds.progressView).visibility = View.GONE
                } else {
                    findViewById<ProgressLineView>(ViewIds.progressView).visibility = View.VISIBLE
                    findViewById<ProgressLineView>(ViewIds.progressView).animateTo(newProgress)
                }
            }
        }
        findViewById<WebView>(ViewIds.webView).loadUrl(url)
        
        val fabClickListener = View.OnClickListener { _ ->
            ShareDialog(this@WebviewActivity, pageUrl).show()
        }
        findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener(fabClickListener)
    }

    companion object {
        fun start(context: Context, url: String) {
            context.startActivity(Intent(
                context,
                WebviewActivity::class.java
            ).putExtra("url", url))
        }
    }
}

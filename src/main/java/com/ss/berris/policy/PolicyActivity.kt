/*
 * Shows one of three policy pages in a WebView, chosen by the integer "flag" extra that start puts
 * on the intent. Flag 0 picks the user agreement, 2 builds a per-app privacy URL, and any other
 * value falls to a fixed privacy page. Every link loads inside the WebView, the share button is
 * hidden, and a progress line tracks loading.
 */
package com.ss.berris.policy

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.privacy.PrivacyPolicy
import app.resources.ViewIds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ss.common.base.BaseActivity
import com.ss.views.ProgressLineView
import hacker.world.jarvis.ai.R

class PolicyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val url: String
        // A missing extra reads as 0, so the user agreement is the default.
        val flag = intent.getIntExtra("flag", 0)
        when (flag) {
            0 -> {
                setTitle(R.string.user_agreement_content)
                url = "https://policy.example/YSZC/yhxy.html"
            }
            2 -> {
                setTitle(R.string.privacy_policy_en)
                // The package name plus ".html" is appended to the base from PrivacyPolicy, so a
                // package a.b gives the base followed by "a.b.html".
                url = PrivacyPolicy.getPrivacyUrl() + packageName + ".html"
            }
            else -> {
                setTitle(R.string.privacy_policy_content)
                url = "https://policy.example/YSZC/yinsizhengce.html"
            }
        }

        findViewById<WebView>(ViewIds.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(ViewIds.webView).webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                log("shouldOverrideUrlLoading: $url")
                return handleUri(Uri.parse(url))
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                log("shouldOverrideUrlLoading: ${request?.url?.host}")
                return handleUri(request?.url)
            }

            // Always false, so neither overload intercepts anything and the WebView loads every
            // link itself.
            private fun handleUri(uri: Uri?): Boolean {
                return false
            }
        }

        findViewById<WebView>(ViewIds.webView).webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The bar is only ever hidden here, never made visible again, so after a load
                // reaches 100 later progress only animates the hidden bar.
                if (newProgress == 100) {
                    findViewById<ProgressLineView>(ViewIds.progressView).visibility = View.GONE
                } else {
                    findViewById<ProgressLineView>(ViewIds.progressView).animateTo(newProgress)
                }
            }
        }

        findViewById<WebView>(ViewIds.webView).loadUrl(url)
        findViewById<FloatingActionButton>(ViewIds.fab).visibility = View.GONE
    }

    companion object {
        fun start(context: Context, flag: Int) {
            context.startActivity(Intent(
                context,
                PolicyActivity::class.java
            ).putExtra("flag", flag))
        }
    }
}

/*
 * Checks the start sequence under Robolectric. It covers the application's initialization,
 * Splash's policy dialog and its three buttons, Home's boot text, Home's in-app browser, and an
 * update dialog served through remote config. Each page opened from the dialog is checked by
 * building PolicyActivity from the started intent and reading the URL its WebView last loaded.
 */
package com.ss.berris

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.resources.ViewIds
import com.ss.berris.home.Home
import com.ss.berris.news.WebviewActivity
import com.ss.berris.policy.PolicyActivity
import com.ss.berris.splash.SplashActivity
import boot.HomeState
import config.RemoteConfig
import hacker.world.jarvis.ai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import widgets.select.SampleTexts

/** The start: the application, Splash's policy dialog and the pages it opens, Home's boot text, browser and update dialog. */
@RunWith(RobolectricTestRunner::class)
class StartScreensTest {

    /**
     * Builds a new SplashActivity through setup; its policy dialog is then Robolectric's latest
     * dialog.
     */
    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * PolicyActivity is built from the given intent, so its WebView loads whatever URL that intent
     * carries.
     */
    private fun loadedUrl(intent: Intent) = shadowOf(
        Robolectric.buildActivity(PolicyActivity::class.java, intent).setup().get()
            .findViewById<WebView>(ViewIds.webView)).lastLoadedUrl

    @Test
    fun policyDialogOpensPoliciesAndDisagreeCloses() {
        val app = RuntimeEnvironment.getApplication() as BerrisApplication
        // One second of idle runs the application's start callbacks before isInitialized is
        // checked.
        HomeDriver.idle(1000)
        assertTrue(app.isInitialized()) // the ads callback of the start ran
        val splash = splash()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_policy).performClick()
        // Each button starts its own PolicyActivity, and only the suffix of the loaded URL is
        // compared.
        assertTrue(loadedUrl(shadowOf(splash).nextStartedActivity).endsWith("yinsizhengce.html"))
        dialog.findViewById<View>(R.id.btn_agreement).performClick()
        assertTrue(loadedUrl(shadowOf(splash).nextStartedActivity).endsWith("yhxy.html"))
        dialog.findViewById<View>(R.id.btn_disagree).performClick()
        assertTrue(splash.isFinishing)
        // Disagree finishes Splash and starts nothing, so no Home follows.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun bootTextThenHomesBrowserOpensIntentLinks() {
        // Homes of earlier tests in this JVM are never destroyed; a fresh start has none alive.
        ReflectionHelpers.setStaticField(HomeState::class.java, "live", 0)
        // Unlike HomeDriver.startHome, which idles 30 seconds after setup, this start idles only
        // 300 ms, so the boot text can be read while it is still typing.
        val first = splash()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_agree).performClick()
        val home = Robolectric.buildActivity(Home::class.java, shadowOf(first).nextStartedActivity).setup().get()
        HomeDriver.idle(300) // the boot text types line by line before the console shows
        // Only the first line of bootText has to be at the start of the view's text.
        assertTrue(home.findViewById<TextView>(ViewIds.initTextView).text.startsWith(SampleTexts.bootText().lines().first()))
        // A page Home opens in its browser: an intent:// link there opens the app it names.
        home.start("https://example.org/news")
        val web = Robolectric.buildActivity(WebviewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val view = web.findViewById<WebView>(ViewIds.webView)
        // The WebviewActivity is built from the intent Home started, and its WebView loaded the
        // URL Home was given.
        assertEquals("https://example.org/news", shadowOf(view).lastLoadedUrl)
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view,
            "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"))
        val opened = shadowOf(web).nextStartedActivity
        assertEquals("zxing://scan/", opened.dataString)
        assertEquals("com.example.scanner", opened.`package`)
    }

    @Test
    fun updateDialogShowsBeforeTheConsole() {
        // The three keys are served only inside this block: updateKey true, a show count of 1, and
        // optional true. Under them the dialog shows with both an update button and a cancel
        // button.
        HomeDriver.remoteConfig(RemoteConfig.updateKey() to true, RemoteConfig.updateShowCountKey() to 1,
            RemoteConfig.updateOptionalKey() to true) {
            val home = HomeDriver.startHome()
            val dialog = ShadowDialog.getLatestDialog()
            assertNotNull(dialog.findViewById(R.id.btn_update))
            // After cancel, typing "txt after" must still show "after", so the console works once
            // the dialog is gone.
            dialog.findViewById<View>(R.id.btn_cancel).performClick()
            assertTrue(HomeDriver.type(home, "txt after").any { it.contains("after") })
        }
    }
}

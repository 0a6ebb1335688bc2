package com.ss.berris.themes

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.res.typeAll
import app.widget.drawFrames
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.berris.HomeDriver
import com.ss.berris.splash.SplashActivity
import com.ss.berris.terminal.TerminalActivity
import config.ConfigStore
import config.RemoteConfig
import fcm.FcmPayload
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The theme store (the app drawer's Themes button) and the themes dialog Home shows on a push. */
@RunWith(RobolectricTestRunner::class)
class ThemeStoreTest {

    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }
    private fun texts(v: View) = HomeDriver.views(v).filterIsInstance<TextView>().map { it.text.toString() }
    private fun wallpaper(theme: Theme2) = JSONObject(theme.configs).getString("wallpaper")

    /** The store lists the shipped themes and a served upload campaign; a locked theme is applied after an ad. */
    @Test
    fun theStoreListsTheThemesAndALockedOneIsAppliedAfterAnAd() = HomeDriver.remoteConfig(RemoteConfig.Key.storeCampaignId() to
            """[{"id":"up","title":"Share yours","content":"Upload your theme","banner":"","cta":"Upload","url":"terminal://upload","interval":0,"maxTries":5}]""") {
        val home = HomeDriver.startHome()
        typeAll(home, "app drawer")
        drawFrames(home, 1_000)
        home.findViewById<View>(R.id.btn_themes).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(TerminalActivity::class.java.name, intent.component!!.className)
        val store = Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get()
        HomeDriver.idle(500)
        val grid = store.findViewById<RecyclerView>(R.id.app_theme_rv)
        assertEquals(3, grid.childCount) // assets/themes.json, stored by Home
        // The campaign card opens the upload page, which shows the current theme.
        val card = store.findViewById<View>(R.id.campaign_cardview)
        assertTrue(texts(card).containsAll(listOf("Share yours", "Upload")))
        HomeDriver.views(card).first { it is TextView && it.text.toString() == "Upload" }.performClick()
        val upload = shadowOf(store).nextStartedActivity
        assertEquals(UploadThemeActivity::class.java.name, upload.component!!.className)
        val page = Robolectric.buildActivity(UploadThemeActivity::class.java, upload).setup().get()
        assertTrue(page.findViewById<View>(R.id.screenshot_group).isShown)

        val theme = (grid.adapter as BaseQuickAdapter<*, *>).getItem(0) as Theme2
        HomeDriver.touch(grid.getChildAt(0))
        HomeDriver.idle(1000)
        val offer = dialogs().single() // no purchase can be made here: the ad is offered
        offer.findViewById<View>(R.id.btn_earn_points).performClick() // watch the ad
        HomeDriver.idle(3000)
        offer.findViewById<View>(R.id.btn_earn_points).performClick() // apply
        HomeDriver.idle(1000)
        assertEquals(wallpaper(theme), ConfigStore(home).loadCurrentTheme())
        assertTrue(store.isFinishing)
    }

    /** A themes push opens Home's themes dialog; a chosen locked theme is previewed, then a purchase and an ad are offered; declining both restores Home's theme. */
    @Test
    fun aPushedThemesDialogPreviewsALockedThemeAndOffersAnAd() = HomeDriver.remoteConfig("preview_theme_before_purchase" to true) {
        val home = HomeDriver.startHome()
        val style = InternalConfigs(home).consoleStyle
        ConfigStore(home).isFirstTimeUsing("tutorial_select_theme") // the first-run theme choice was seen before
        SplashActivity.start(home, FcmPayload.FLAG_THEMES_PUSH_3) // the push's notification opens the splash
        val splash = Robolectric.buildActivity(SplashActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, shadowOf(splash).nextStartedActivity)
        HomeDriver.idle(500)
        val card = dialogs().single()
        assertTrue(texts(card.window!!.decorView).contains(home.getString(R.string.apply_theme)))
        val list = card.findViewById<RecyclerView>(R.id.recyclerView)
        val theme = (list.adapter as BaseQuickAdapter<*, *>).getItem(0) as Theme2
        HomeDriver.touch(list.getChildAt(0))
        HomeDriver.idle(1000)
        assertEquals(wallpaper(theme), ConfigStore(home).loadCurrentTheme()) // previewed
        assertEquals(JSONObject(theme.configs).getInt("consoleStyle"), InternalConfigs(home).consoleStyle)
        val premium = dialogs().single() // the purchase offer
        assertTrue(texts(premium.window!!.decorView).contains(home.getString(R.string.go_premium)))
        premium.cancel()
        HomeDriver.idle(1000)
        val ad = dialogs().single() // Home.watchAdToUnlock: the ad offer
        assertTrue(ad.findViewById<View>(R.id.btn_earn_points).isShown)
        ad.cancel() // neither: Home goes back to the theme it had
        HomeDriver.idle(3000)
        assertEquals(style, InternalConfigs(home).consoleStyle)
    }
}

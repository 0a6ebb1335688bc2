package app.campaign

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import com.ss.berris.accounts.LoginActivity
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.robolectric.RuntimeEnvironment
import app.notify.AppContextProvider
import com.ss.berris.HomeDriver
import com.ss.berris.campaign.InterstitialCampaignActivity
import com.ss.berris.home.Home
import com.ss.berris.terminal.TerminalActivity
import config.ConfigStore
import config.RemoteConfig
import hacker.world.jarvis.ai.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Remote campaigns (the settings page's card, the interstitial card in place of an ad) and premium codes, from Home. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class CampaignsFromHomeTest {

    private fun campaigns(title: String, url: String) = JSONArray().put(JSONObject().put("id", title).put("title", title)
        .put("content", "for you").put("banner", "drawable://ic_launcher").put("cta", "Go").put("url", url)
        .put("interval", 0).put("maxTries", 5)).toString()

    /** Home's settings key, then "more": the settings page. */
    private fun settings(home: Home): TerminalActivity {
        // The settings key opens a dialog whose "more" button starts TerminalActivity. Robolectric
        // only records that intent, so the activity is built from it here.
        home.findViewById<View>(R.id.btn_config).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_more).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(TerminalActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get().also { HomeDriver.idle(500) }
    }

    @Test
    fun theSettingsCardsCampaignStartsTheVpnPipe() = HomeDriver.remoteConfig(RemoteConfig.CONFIG_CAMPAIGN to campaigns("Private net", "go://vpn")) {
        val home = HomeDriver.startHome()
        val card = settings(home).findViewById<View>(R.id.campaign_cardview)
        assertTrue(card.isShown)
        assertEquals("Private net", card.findViewById<TextView>(R.id.campaign_title).text.toString())
        card.findViewById<View>(R.id.campaign_cta).performClick()
        HomeDriver.idle(1_000)
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(home).nextStartedActivity.action)
    }

    @Test
    fun withNoAdLoadedLeavingHomeShowsTheInterstitialCampaign() = HomeDriver.remoteConfig(
        RemoteConfig.adConfig.campaignAdKey() to campaigns("Big sale", "https://example.com/sale")) {
        // With the ad network marked as not started, no interstitial loads and the campaign is
        // used in its place.
        AppContextProvider.getInstance().initialized = false   // the ad network has not started: no ad loads
        val home = HomeDriver.startHome()
        // Two back presses, each a down and an up with idling between. After them Home is
        // finishing and has started the campaign activity.
        repeat(2) {
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            HomeDriver.idle(500)
        }
        assertTrue(home.isFinishing)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(InterstitialCampaignActivity::class.java.name, intent.component!!.className)
        // Built from the captured intent, the card's call-to-action opens the https url with
        // ACTION_VIEW and finishes the card.
        val card = Robolectric.buildActivity(InterstitialCampaignActivity::class.java, intent).setup().get()
        assertEquals("Big sale", card.findViewById<TextView>(R.id.campaign_title).text.toString())
        card.findViewById<View>(R.id.campaign_cta).performClick()
        val opened = shadowOf(card).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/sale", opened.dataString)
        assertTrue(card.isFinishing)
    }

    /** The settings page's redeem row: its dialog with [code] entered and sent. */
    private fun redeem(settings: TerminalActivity, code: String) {
        HomeDriver.tapSettingsRow(settings, R.string.redeem)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.redeem_code_input).setText(code)
        dialog.findViewById<View>(R.id.btn_go_redeem).performClick()
        HomeDriver.idle(1_000)
    }

    @Test
    fun onlyACodeTheServerHoldsRedeemsPremiumAfterSigningIn() {
        val app = RuntimeEnvironment.getApplication()
        // Seeds an account in the "google_signin" preferences before Home starts.
        app.getSharedPreferences("google_signin", 0).edit().putString("account", "neo@example.com").commit()
        // Saves a "Premium" object holding the code, so that code exists on the server side. A
        // failed save fails the test at once.
        SaasFactory.getObject(app, "Premium").run {
            put("code", "GIFT-7")
            save(object : ISucceedCallback { override fun onSucceed(id: String?) {}; override fun onFail(e: String?) = throw AssertionError(e) })
        }
        val home = HomeDriver.startHome()
        val settings = settings(home)
        // An unsaved code is refused. The alert text is redeem_premium_failed_hint formatted with
        // redeem_code_not_found, and premium stays off.
        redeem(settings, "FREE-PREMIUM")
        val failed = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(settings.getString(R.string.redeem_premium_failed_hint, settings.getString(R.string.redeem_code_not_found)),
            failed.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertFalse(ConfigStore(home).isPremium())
        failed.dismiss()

        // A code the server holds still grants nothing yet: the settings page starts LoginActivity
        // first.
        redeem(settings, "GIFT-7")
        assertFalse(ConfigStore(home).isPremium())            // not before the user signs in
        val login = shadowOf(settings).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        Robolectric.buildActivity(LoginActivity::class.java, login).setup()
        HomeDriver.idle(500)
        // The login dialog's checkbox must be ticked before login is pressed. Premium is set once
        // that sign-in completes.
        ShadowDialog.getLatestDialog().run {
            findViewById<CheckBox>(R.id.checkbox).isChecked = true
            findViewById<View>(R.id.btn_login).performClick()
        }
        HomeDriver.idle(1_000)
        assertTrue(ConfigStore(home).isPremium())
    }
}

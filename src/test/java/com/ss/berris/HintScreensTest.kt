/*
 * Checks screens the app starts over itself: the notification-access hint reached from a widget
 * and from a plugin, the theme choice on the next start, and the set-home hint from the drawer
 * banner. Each test starts Home through HomeDriver and reads started intents back from
 * Robolectric's shadows. It then builds the hint activity from its intent and taps the hint's root
 * to close it.
 */
package com.ss.berris

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.Settings
import android.view.View
import app.res.ViewIds
import app.widget.WidgetItem
import app.widget.drawFrames
import com.ss.arison.a3is.EnableNotificationHintActivity
import com.ss.arison.a3is.SetHomeHintActivity
import app.res.typeAll
import config.RemoteConfig
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Screens Home and the start put over themselves: the notification-access hint and the first-run theme choice. */
@RunWith(RobolectricTestRunner::class)
class HintScreensTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun notificationWidgetAndPluginAskForAccessWithTheHintOnTop() {
        // Widget 24 goes at index 2 and plugin group widget 14 at index 3 with slot0 = 32, so the
        // loop below finds a permission tip by each of its two view ids.
        InternalConfigs(app).setWidget(2, WidgetItem(24, "", true, null))
        InternalConfigs(app).setWidget(3, WidgetItem(14, "", true, JSONObject("""{"slot0": 32, "slot1": 20}""")))
        val home = HomeDriver.startHome()
        drawFrames(home)
        for (id in listOf(ViewIds.tap_4_permission, R.id.tap_for_permission_tv)) {
            // first() throws when no shown view has the id, so a missing tip fails the test here.
            val tip = HomeDriver.views(home.window.decorView).first { it.id == id && it.isShown }
            tip.performClick()
            // Robolectric hands the started activities back newest first: the hint sits over the settings.
            val hint = shadowOf(home).nextStartedActivity
            assertEquals(EnableNotificationHintActivity::class.java.name, hint.component!!.className)
            // The second started activity is the notification-listener settings that the hint sits
            // over.
            assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).nextStartedActivity.action)
            // The hint is built from the same intent Home started, so it gets whatever extras Home
            // put in it.
            val shown = Robolectric.buildActivity(EnableNotificationHintActivity::class.java, hint).setup().get()
            shown.findViewById<View>(ViewIds.root).performClick() // a tap closes it
            // Both conditions are required: the hint is finishing, and the tip that was tapped is
            // no longer shown.
            assertTrue(shown.isFinishing && !tip.isShown)
        }
    }

    @Test
    fun theNextStartOffersTheThemesAndHomeShowsTheChosenOne() {
        // Position 1 is the second theme in the selection grid.
        val (home, theme) = HomeDriver.startHomeWithThemeChoice(1) // the first start, then the next
        // theme.configs is JSON. Its wallpaper must equal the stored current theme, and its
        // consoleStyle must equal the console style in InternalConfigs.
        val configs = JSONObject(theme.configs)
        assertEquals(configs.getString("wallpaper"), ConfigStore(home).loadCurrentTheme())
        assertEquals(configs.getInt("consoleStyle"), InternalConfigs(home).consoleStyle)
    }

    /** Served a set-home campaign, the drawer's banner opens the home settings with the hint over them. */
    @Test
    fun drawerBannerOpensTheHomeSettingsWithTheHint() = HomeDriver.remoteConfig(RemoteConfig.campaignKeyPrefix() + 0 to 1) {
        // The home the system uses is another app's.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.x.home"; name = "org.x.home.Home" } })
        // Home starts inside the remoteConfig block, so the campaign key is served as 1 while Home
        // boots; the key is removed after the block ends.
        val home = HomeDriver.startHome()
        typeAll(home, "app drawer")
        // Drawing frames for a second after opening the drawer lays out the banner before its
        // button is clicked.
        drawFrames(home, 1_000)
        home.findViewById<View>(R.id.drawer_banner).findViewById<View>(R.id.btn_positive).performClick()
        // The home settings are started first. After another second of idle, the next started
        // activity read from the application must be the set-home hint.
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(home).nextStartedActivity.action)
        HomeDriver.idle(1_000)
        val hint = shadowOf(app).nextStartedActivity
        assertEquals(SetHomeHintActivity::class.java.name, hint.component!!.className)
        val shown = Robolectric.buildActivity(SetHomeHintActivity::class.java, hint).setup().get()
        shown.findViewById<View>(ViewIds.root).performClick() // a tap closes it
        assertTrue(shown.isFinishing)
    }
}

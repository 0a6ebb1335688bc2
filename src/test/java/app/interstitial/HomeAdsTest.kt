package app.interstitial

import android.view.KeyEvent
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** Home's own ad placements: the feed ad in a console window, and the interstitial on leaving. */
@RunWith(RobolectricTestRunner::class)
class HomeAdsTest {

    private fun feedShown(home: Home) = HomeDriver.views(home.window.decorView)
        .any { it is TextView && it.isShown && it.text.toString() == "system feed" }

    private fun back(home: Home) {
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        HomeDriver.idle(500)
    }

    @Test
    fun aFeedAdAfterItsIntervalAndAnInterstitialOnLeaving() {
        ShadowLog.clear()
        // the last feed ad was shown in an earlier session, 10 minutes ago (its interval is 5)
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(app.packageName + ".records", 0).edit()
            .putLong("campaign_time_ad_space_${AdPlacements.feedAdSpace()}", System.currentTimeMillis() - 600_000).commit()
        val home = HomeDriver.startHome()
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(home)  // the user leaves Home and comes back
        instrumentation.callActivityOnResume(home)
        HomeDriver.idle(1_000)
        assertTrue("the feed ad in its window", feedShown(home))

        back(home)
        assertFalse(home.isFinishing)
        back(home)                               // the second back: the exit interstitial, then out
        assertTrue(home.isFinishing)
        val events = ShadowLog.getLogsForTag("Analytics").map { it.msg }
        assertTrue(events.toString(), events.any { it.contains("try_quit") })
        assertFalse(PlacementChecker.isAvailable(home, config.ConfigStore(home), AdPlacements.exitPlacement))
    }
}

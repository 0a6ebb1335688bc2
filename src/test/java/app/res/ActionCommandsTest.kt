package app.res

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ResolveInfo
import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.content.pm.ActivityInfo
import com.ss.berris.HomeDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The action commands typed on Home: an app by name, rateus, paycode, QR scan, ppp, the plugins (radar, matrix) and car mode.
 */
@RunWith(RobolectricTestRunner::class)
class ActionCommandsTest {

    @Test
    fun actionCommandsOpenTheirScreensAndOverlays() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.x.notes"; name = "org.x.notes.Main"; nonLocalizedLabel = "Notes" } })
        val home = HomeDriver.startHome()
        fun started(command: String) = typeAll(home, command).let { shadowOf(home).nextStartedActivity }
        assertEquals("org.x.notes.Main", started("notes").component?.className)
        assertEquals("play.google.com", started("rateus").data?.host)
        assertEquals("alipayqr", started("paycode").data?.scheme)
        assertTrue(started("telegram scan").action!!.endsWith("REQUEST_PERMISSIONS"))
        typeAll(home, "ppp")
        val notes = shadowOf(home.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Notification Title", notes.single().extras.getString("android.title"))
        assertTrue("radar" in typeAll(home, "radar"))
        assertTrue("matrix" in typeAll(home, "matrix"))
        typeAll(home, "car mode")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.requestedOrientation)
    }
}

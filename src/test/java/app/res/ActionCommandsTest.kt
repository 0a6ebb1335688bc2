/*
 * Types commands into Home through typeAll and checks each command's effect. The checks use the
 * shadow's queue of started intents, a posted notification, the returned text, the requested
 * orientation, or the drawer panel's state and rows. Every test registers a launcher activity
 * named Notes before starting Home.
 */
package app.res

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import org.robolectric.RuntimeEnvironment
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import app.widget.drawFrames
import hacker.world.jarvis.ai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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

    /** Home, with an app "Notes" installed. */
    private fun startHomeWithNotes(): Home {
        // Adds Notes as a result of the launcher MAIN query before Home starts, so it is already
        // installed when Home lists its apps.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.x.notes"; name = "org.x.notes.Main"; nonLocalizedLabel = "Notes" } })
        return HomeDriver.startHome()
    }

    @Test
    fun actionCommandsOpenTheirScreensAndOverlays() {
        val home = startHomeWithNotes()
        // Each call takes the next started intent off the queue, so the checks assume each command
        // starts exactly one activity, in order.
        fun started(command: String) = typeAll(home, command).let { shadowOf(home).nextStartedActivity }
        assertEquals("org.x.notes.Main", started("notes").component?.className)
        assertEquals("play.google.com", started("rateus").data?.host)
        assertEquals("alipayqr", started("paycode").data?.scheme)
        // The scan command is expected to start a permission request rather than a scanner.
        assertTrue(started("telegram scan").action!!.endsWith("REQUEST_PERMISSIONS"))
        typeAll(home, "ppp")
        val notes = shadowOf(home.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // single() fails unless ppp posted exactly one notification, and its title extra must
        // match.
        assertEquals("Notification Title", notes.single().extras.getString("android.title"))
        // typeAll returns the text it shows, and each plugin's name is expected in it.
        assertTrue("radar" in typeAll(home, "radar"))
        assertTrue("matrix" in typeAll(home, "matrix"))
        typeAll(home, "car mode")
        // Car mode is checked only by Home's requested orientation becoming landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, home.requestedOrientation)
    }

    /** "app drawer" slides the drawer up with the installed apps; a tap opens one, back hides the drawer. */
    @Test
    fun appDrawerListsTheAppsAndOpensOne() {
        val home = startHomeWithNotes()
        typeAll(home, "app drawer")
        drawFrames(home, 1_000) // the panel slides as it is drawn
        val panel = home.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanel)
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
        val list = home.findViewById<RecyclerView>(R.id.app_drawer)
        // The tap goes to the label's parent, taken to be the drawer row.
        HomeDriver.touch(HomeDriver.views(list).first { it is TextView && it.text == "Notes" }.parent as View)
        assertEquals("org.x.notes.Main", shadowOf(home).nextStartedActivity.component?.className)
        // Back is sent straight to onKeyDown rather than dispatched, so only Home's own key
        // handling runs.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        drawFrames(home, 1_000)
        assertNotEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
    }

    /** With the drawer open, the user installs "Photos"; the drawer lists it after "Notes", in letter order. */
    @Test
    fun anAppInstalledWhileTheDrawerIsOpenTakesItsLetterPlace() {
        val home = startHomeWithNotes()
        typeAll(home, "app drawer")
        drawFrames(home, 1_000)
        val photos = ComponentName("org.x.photos", "org.x.photos.Main")
        val pm = shadowOf(home.packageManager)
        // Photos gets a new activity with a launcher intent filter, then ACTION_PACKAGE_ADDED is
        // broadcast while the drawer is open. The drawer must pick the app up without reopening.
        pm.addActivityIfNotPresent(photos).nonLocalizedLabel = "Photos"
        pm.addIntentFilterForActivity(photos, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        home.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.x.photos")))
        drawFrames(home, 1_000)
        val labels = HomeDriver.views(home.findViewById(R.id.app_drawer)).filterIsInstance<TextView>().map { it.text.toString() }
        // indexOf gives -1 for a missing label. The range check therefore fails if either app is
        // missing or if Notes comes after Photos.
        assertTrue(labels.toString(), labels.indexOf("Notes") in 0 until labels.indexOf("Photos"))
    }
}

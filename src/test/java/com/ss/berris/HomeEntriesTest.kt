/*
 * Checks that a running Home reacts to input that does not come from its keyboard. The inputs are
 * a script in a new intent, a posted notification, EventBus events that start a pipe or open
 * settings, and a restart intent. shown() collects every text visible in any frame while an action
 * runs, so output that appears and is later replaced still counts.
 */
package com.ss.berris

import android.Manifest
import android.app.Notification
import android.content.Intent
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.ViewTreeObserver
import android.widget.TextView
import app.res.StartPipeEvent
import com.ss.aris.open.pipes.impl.ScriptConvertor
import com.ss.berris.feed.NotificationService
import app.settings.ConfigDialog2
import com.ss.berris.home.Home
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import settings.StartConfigEvent

/** What reaches a running Home from outside the console: new intents, events, notifications. */
@RunWith(RobolectricTestRunner::class)
class HomeEntriesTest {

    /** The texts shown on Home, frame by frame, while [action] runs and [millis] pass. */
    private fun shown(home: Home, millis: Long = 2000, action: () -> Unit): Set<String> {
        // Texts go into a set, so one shown over many frames is kept once, and their order is
        // lost.
        val texts = HashSet<String>()
        val listener = ViewTreeObserver.OnPreDrawListener {
            // The listener runs before each frame is drawn; returning true lets the draw go ahead.
            HomeDriver.views(home.window.decorView).forEach { if (it is TextView && it.isShown) texts.add(it.text.toString()) }
            true
        }
        home.window.decorView.viewTreeObserver.addOnPreDrawListener(listener)
        action()
        HomeDriver.idle(millis)
        // The listener is removed after the idle, so later frames add nothing to texts.
        home.window.decorView.viewTreeObserver.removeOnPreDrawListener(listener)
        return texts
    }

    private fun notify(title: String, text: String) {
        // "c" is the channel id given to the builder; only a title and a text are set.
        val n = Notification.Builder(RuntimeEnvironment.getApplication(), "c")
            .setContentTitle(title).setContentText(text).build()
        // A newly set-up service receives the notification directly through onNotificationPosted,
        // with com.example.chat as its package.
        Robolectric.setupService(NotificationService::class.java).onNotificationPosted(StatusBarNotification(
            "com.example.chat", "com.example.chat", 1, null, 0, 0, 0, n, Process.myUserHandle(), 0L))
    }

    /**
     * Activity.onNewIntent is protected, so it is called by reflection with a single Intent
     * parameter.
     */
    private fun newIntent(home: Home, intent: Intent) =
        ReflectionHelpers.callInstanceMethod<Any>(home, "onNewIntent", ClassParameter.from(Intent::class.java, intent))

    @Test
    fun scriptsEventsAndNotificationsReachHome() {
        // READ_PHONE_STATE is granted before Home starts, so Home boots with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val home = HomeDriver.startHome()
        // ScriptConvertor builds the extra.script value from 67 and the text. The check only needs
        // part of the text to be shown within the two seconds.
        assertTrue(shown(home) { newIntent(home, Intent().putExtra("extra.script", ScriptConvertor.getScript(67, "txt from a script"))) }
            .any { it.contains("from a script") })
        assertTrue(shown(home) { notify("Ann", "see you at six") }.any { it.contains("see you at six") })

        // A pipe started by id: the recording command asks for screen-capture consent.
        EventBus.getDefault().post(StartPipeEvent(84))
        HomeDriver.idle(500)
        // A non-null value means Home started an activity for a result, which is the consent
        // request.
        assertNotNull(shadowOf(home).nextStartedActivityForResult)

        EventBus.getDefault().post(StartConfigEvent())
        HomeDriver.idle(500)
        assertTrue(ShadowDialog.getLatestDialog() is ConfigDialog2) // the settings of the free edition

        // Earlier starts are cleared, so the next started activity read below comes from the
        // restart intent.
        shadowOf(home).clearNextStartedActivities()
        newIntent(home, Intent().putExtra("restart", true))
        assertTrue(home.isFinishing)
        // A restart intent makes Home finish and start another Home.
        assertEquals(Home::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
    }
}

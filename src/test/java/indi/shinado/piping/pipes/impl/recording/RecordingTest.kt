/*
 * Drives the recording command from start to finish under Robolectric. It covers the consent
 * activity's result, the recorder service started with an .mp4 path under filesDir/recordings, and
 * the service stop after 8 s of idling. It then checks the share page, which sends the clip as a
 * content URI with read permission granted.
 */
package indi.shinado.piping.pipes.impl.recording

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.res.ViewIds
import com.ss.berris.HomeDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The "recording" command: consent, the recorder service for 8 s, then sharing the clip through the FileProvider. */
@RunWith(RobolectricTestRunner::class)
class RecordingTest {

    @Test
    fun recordsThenSharesTheClip() {
        val app = RuntimeEnvironment.getApplication()
        // READ_PHONE_STATE is granted before Home starts, so the command does not wait on that
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val home = HomeDriver.startHome()
        HomeDriver.type(home, "recording", millis = 500)
        val consent = shadowOf(home).nextStartedActivityForResult
        // Answers the consent activity with RESULT_OK; the recorder service is started only after
        // this result.
        shadowOf(home).receiveResult(consent.intent, Activity.RESULT_OK, Intent())
        HomeDriver.idle(500)
        val service = shadowOf(app).nextStartedService
        assertEquals(ScreenRecordingService::class.java.name, service.component?.className)
        val path = service.getStringExtra("path")!!
        assertTrue(path.startsWith(File(app.filesDir, "recordings").path) && path.endsWith(".mp4"))

        // Eight seconds of idling lets the recording run out, after which the service is stopped
        // and the share page is started with the same path.
        HomeDriver.idle(8000)
        assertEquals(ScreenRecordingService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        val shareIntent = shadowOf(home).nextStartedActivity
        assertEquals(path, shareIntent.getStringExtra("path"))
        // Writes content at the path so the share page has an existing file to point at.
        File(path).writeText("clip")
        val share = Robolectric.buildActivity(ShareRecordingActivity::class.java, shareIntent).setup().get()
        share.findViewById<View>(ViewIds.btn_share_more).performClick()
        val sent = shadowOf(share).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = sent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI uses the authority packageName.provider and the recordings path segment,
        // followed by the file name.
        assertEquals("content://${app.packageName}.provider/recordings/${File(path).name}", uri.toString())
        // The sent intent must carry read permission on the URI for whoever receives it.
        assertTrue(sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}

/*
 * Shows a finished recording looping in a VideoView and offers buttons that send the file to other
 * apps. start() passes the file path as the "path" extra, and onCreate stores it in path. share()
 * turns that path into a content URI through FileProvider and attaches it to a send intent that
 * grants read access. Each share button logs an analytics event, then calls share with a fixed
 * package name, or with an empty one for the general chooser.
 */
package indi.shinado.piping.pipes.impl.recording

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import android.widget.VideoView
import androidx.core.content.FileProvider
import ads.logging.AnalyticsManager
import hacker.world.jarvis.ai.R.string as StringRes
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity
import java.io.File

class ShareRecordingActivity : BaseActivity() {

    /**
     * Holds an empty string when the "path" extra is missing.
     */
    private lateinit var path:String

    companion object {
        fun start(context: Context, path: String) {
            val intent = Intent(context, ShareRecordingActivity::class.java)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    /**
     * A non-empty pkg limits the send intent to that one package. An empty pkg leaves every app
     * that can take video in the chooser.
     */
    private fun share(pkg: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "video/*"

        val shareFile = File(path)
        // The authority must match a FileProvider declared under <packageName>.provider whose
        // paths include the recordings folder.
        val photoURI = FileProvider.getUriForFile(
            this,
            "$packageName.provider",
            shareFile)

        if (pkg.isNotEmpty()) {
            intent.setPackage(pkg)
        }

        intent.putExtra(Intent.EXTRA_STREAM, photoURI)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        try {
            // Only the chooser launch is inside the try. A failure there shows a toast.
            startActivity(Intent.createChooser(intent, getString(StringRes.share_to)))
        } catch (e: Exception) {
            Toast.makeText(this, AppStrings.failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setup(this)
        setContentView(LayoutIds.activity_share_recording)

        path = intent.getStringExtra("path") ?: ""

        AnalyticsManager.sendEvent(this, "rec_share_start")

        // Playback starts when the video is prepared and restarts each time it completes, so the
        // recording loops.
        findViewById<VideoView>(ViewIds.recording_video_view).apply {
            setVideoPath(path)
            setOnPreparedListener { start() }
            setOnCompletionListener { start() }
        }

        findViewById<View>(ViewIds.btn_back).setOnClickListener {
            finish()
        }

        // Each of these three buttons targets one fixed package name.
        findViewById<View>(ViewIds.btn_share_instagram).setOnClickListener {
            AnalyticsManager.sendEvent(this, "rec_share_ig")
            share("com.instagram.android")
        }

        findViewById<View>(ViewIds.btn_share_tiktok).setOnClickListener {
            AnalyticsManager.sendEvent(this, "rec_share_tt")
            share("com.zhiliaoapp.musically")
        }

        findViewById<View>(ViewIds.btn_share_facebook).setOnClickListener {
            AnalyticsManager.sendEvent(this, "rec_share_fb")
            share("com.facebook.katana")
        }

        // An empty package name leaves the chooser open to any app.
        findViewById<View>(ViewIds.btn_share_more).setOnClickListener {
            AnalyticsManager.sendEvent(this, "rec_share_more")
            share("")
        }
    }
}

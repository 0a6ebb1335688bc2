/*
 * Plays a video in a widget screen, taking the source from the widget's "videoUrl" config. On
 * enter it first looks for a bundled raw resource, then for a file under the app's files
 * directory. If neither exists, it shows a progress bar, downloads the video to that same file
 * path and then hands the path to the view. Every prepared and completion listener calls start on
 * the view, so playback begins once prepared and restarts after each end. onPause and onResume
 * pause and restart it along with the host.
 */
package app.codescroll

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.view.View
import android.widget.VideoView
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import url.UrlHelper
import app.widget.WidgetItem
import com.ss.aris.open.util.Logger
import content.util.ApplicationInitializer
import content.util.DownloadListener
import content.util.DownloadTask
import java.io.File

class VideoWidget(private val id: Int, private val widget: WidgetItem) : LayoutMetaWidget(id, widget) {

    /**
     * Stays null until the first enter; onPause and onResume use safe calls, so they do nothing
     * before then.
     */
    private var videoView: VideoView? = null

    override fun enter(onEnterComplete: () -> Unit, startByBack: Boolean) {


        videoView = rootView.findViewById(ViewIds.videoView)
        // A missing configs object and a missing key both give an empty string, which skips source
        // setup entirely; the completion listener below is still set.
        val uri: String = widget.configs?.optString("videoUrl", "") ?: ""
        if (uri.length > 0) {
            val localFile = resolveVideoPath(context, uri)
            if (localFile != null) {
                videoView!!.setVideoPath(localFile)
                videoView!!.setOnPreparedListener { startOnPrepared(this, it) }

            } else {
                val progressBar: View = rootView.findViewById(ViewIds.progressBar)
                progressBar.visibility = View.VISIBLE
                // Progress percentages are ignored. On error only the progress bar is hidden, so
                // no source is set and nothing plays.
                downloadVideo(uri, {p -> }, { path ->
                    progressBar.visibility = View.GONE
                    videoView!!.setVideoPath(path)
                    videoView!!.setOnPreparedListener { playOnPrepared(this, it) }
                }, {
                    progressBar.visibility = View.GONE
                })
            }
        }


        // Set on every path, even when there is no URI; calling start on completion makes the
        // video loop.
        videoView!!.setOnCompletionListener { restartOnCompletion(this, it) }

        super.enter(onEnterComplete, startByBack)
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView?.start()
    }

    override val layoutId: Int
        get() = LayoutIds.widget_console_ironman_video

    /**
     * Returns an android.resource URI when a raw resource with the derived name exists, else the
     * local file path if that file exists, else null, which tells enter to download.
     */
    private fun resolveVideoPath(context: Context, uri: String) : String? {
        //check raw
        val resName = UrlHelper.toResourceName(uri)
        if (UrlHelper.resourceId(context, "raw", resName) != 0) {
            return "android.resource://${context.packageName}/raw/$resName"
        }

        //check file
        val path = context.filesDir.absolutePath + UrlHelper.toFileName(uri)
        return if (File(path).exists()) {
            path
        } else {
            null
        }
    }

    /**
     * Writes to the same filesDir-plus-toFileName path that resolveVideoPath checks, so a finished
     * download is found without downloading again on later enters.
     */
    private fun downloadVideo(
        uri: String,
        onDownloadStart: (percent: Int) -> Unit,
        onDownloadComplete: (path: String) -> Unit,
        onError: () -> Unit
    ) {
        Logger.d("VideoView", "start downloading... $uri")
        val path = context.filesDir.absolutePath + UrlHelper.toFileName(uri)
        val downloadTask = ApplicationInitializer.downloader()
            .url(uri)
            .path(path)
            .listener(object : DownloadListener() {
                override fun onLoadStart(task: DownloadTask?) {

                }

                override fun onLoadComplete(task: DownloadTask?) {
                    Logger.d("VideoView", "pre loading complete... $uri")
                    // A null task yields an empty path string.
                    onDownloadComplete(task?.path ?: "")
                }

                override fun onLoadResumed(
                    task: DownloadTask?,
                    tag: String?,
                    resumable: Boolean,
                    current: Int,
                    total: Int
                ) {
                }

                override fun onLoadError(
                    task: DownloadTask?,
                    throwable: Throwable?
                ) {
                    throwable?.printStackTrace()
                    Log.d("VideoView", "error: ${throwable?.message}")
                    // The error has already been printed and logged; the caller only hides its
                    // progress bar.
                    onError.invoke()
                }

                override fun onLoadProgress(task: DownloadTask?, current: Int, total: Int) {
                    // The percentage is computed in float, then truncated, e.g. 512 of 2048 gives
                    // 25.
                    Logger.d("VideoView", "progress... ${(current.toFloat() / total * 100).toInt()}")
                    onDownloadStart((current.toFloat() / total * 100).toInt())
                }

                override fun onChunkError(
                    task: DownloadTask?,
                    throwable: Throwable?,
                    current: Int,
                    total: Int
                ) {
                }

                override fun onChunkStart(task: DownloadTask?, current: Int, total: Int) {
                }

                override fun onChunkProgress(task: DownloadTask?, current: Int, total: Int) {
                }

                override fun onCancel(task: DownloadTask?) {
                }
            })

        // Nothing is fetched until start is called.
        downloadTask.start()
    }

    /**
     * Each helper gets the widget explicitly and ignores the MediaPlayer argument.
     */
    companion object {
        private fun startOnPrepared(video: VideoWidget, mp: MediaPlayer) {
            video.videoView!!.start()
        }

        private fun restartOnCompletion(video: VideoWidget, mp: MediaPlayer) {
            video.videoView!!.start()
        }

        private fun playOnPrepared(video: VideoWidget, mp: MediaPlayer) {
            video.videoView!!.start()
        }
    }
}

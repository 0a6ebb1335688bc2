/*
 * Wraps one FileDownloader download. The url, path and listener are set through chaining setters,
 * then start() builds and starts the library task. Relay turns the library's callbacks into
 * DownloadListener calls that carry this wrapper instead of the library task. With no listener
 * set, every event is a no-op.
 */
package content.util

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

/**
 * One file download on the served FileDownloader. Its events reach the listener on the main
 * thread (onChunkProgress, the file written whole, on the download thread).
 */
class DownloadTask internal constructor() {

    var url: String = ""
        private set
    var path: String = ""
        private set
    private var listener: DownloadListener? = null

    fun url(url: String) = apply { this.url = url }

    fun path(path: String) = apply { this.path = path }

    fun listener(listener: DownloadListener) = apply { this.listener = listener }

    fun start() {
        FileDownloader.getImpl().create(url).setPath(path).setListener(Relay(this, listener)).start()
    }

    /**
     * The listener is captured when start() runs, so a listener set afterwards is not told about
     * that download.
     */
    private class Relay(private val task: DownloadTask, private val l: DownloadListener?) : FileDownloadListener() {
        override fun pending(t: BaseDownloadTask, soFar: Int, total: Int) {
            l?.onChunkStart(task, soFar, total)
        }

        override fun started(t: BaseDownloadTask) {
            l?.onLoadStart(task)
        }

        override fun connected(t: BaseDownloadTask, etag: String?, isContinue: Boolean, soFar: Int, total: Int) {
            l?.onLoadResumed(task, etag, isContinue, soFar, total)
        }

        override fun progress(t: BaseDownloadTask, soFar: Int, total: Int) {
            l?.onLoadProgress(task, soFar, total)
        }

        override fun blockComplete(t: BaseDownloadTask) {
            // blockComplete carries no byte counts, so they are read from the library task.
            l?.onChunkProgress(task, t.smallFileSoFarBytes, t.smallFileTotalBytes)
        }

        override fun retry(t: BaseDownloadTask, ex: Throwable?, retryingTimes: Int, soFar: Int) {
            // The retry count is dropped, and the total is read from the task.
            l?.onChunkError(task, ex, soFar, t.smallFileTotalBytes)
        }

        override fun completed(t: BaseDownloadTask) {
            l?.onLoadComplete(task)
        }

        override fun paused(t: BaseDownloadTask, soFar: Int, total: Int) {
            // A pause is reported to the listener the same way as a duplicate start: as a cancel.
            l?.onCancel(task)
        }

        override fun error(t: BaseDownloadTask, e: Throwable?) {
            l?.onLoadError(task, e)
        }

        /** The same download is already running, so this one does not start. */
        override fun warn(t: BaseDownloadTask) {
            l?.onCancel(task)
        }
    }
}

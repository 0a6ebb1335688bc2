package content.util

/**
 * Events of a [DownloadTask]: current and total are byte counts.
 */
abstract class DownloadListener {
    abstract fun onLoadStart(task: DownloadTask?)
    abstract fun onLoadComplete(task: DownloadTask?)
    /** Connected; resumable tells whether an earlier partial file is continued. */
    abstract fun onLoadResumed(task: DownloadTask?, tag: String?, resumable: Boolean, current: Int, total: Int)
    abstract fun onLoadError(task: DownloadTask?, throwable: Throwable?)
    abstract fun onLoadProgress(task: DownloadTask?, current: Int, total: Int)
    /** A failed attempt that is tried again. */
    abstract fun onChunkError(task: DownloadTask?, throwable: Throwable?, current: Int, total: Int)
    /** Queued, before the first attempt. */
    abstract fun onChunkStart(task: DownloadTask?, current: Int, total: Int)
    abstract fun onChunkProgress(task: DownloadTask?, current: Int, total: Int)
    /** Paused, or not started because the same download is running. */
    abstract fun onCancel(task: DownloadTask?)
}

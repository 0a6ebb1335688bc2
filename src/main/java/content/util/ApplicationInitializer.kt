package content.util

import android.app.Application
import com.liulishuo.filedownloader.FileDownloader

object ApplicationInitializer {

    /** Sets up the file downloader in every process, before any download starts. */
    fun initialize(app: Application) {
        FileDownloader.setup(app)
    }

    /** A new download: give it url, path and listener, then start() it. */
    fun downloader(): DownloadTask = DownloadTask()
}

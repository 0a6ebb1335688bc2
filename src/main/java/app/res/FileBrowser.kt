/*
 * Shows folders from a cached file index as icon grids in floating overlay windows, and opens the
 * chosen items in image, video, text or external-app viewers. A folder window first queries the
 * cached rows for that folder on a single background thread. If there are none, it lists the disk
 * and caches what it finds; otherwise it pages older rows in as the grid scrolls and scans the
 * disk for files newer than the newest row. Results return to the UI thread through a handler.
 * Open windows are tracked by their root view so that theme changes and resume can refresh them,
 * and each window's close callback drops its own entries. Remote URLs show a loading window first,
 * then either a downloaded video or a loaded image.
 */
package app.res

import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.menu as MenuRes
import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.VideoView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.FileCache
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.console.impl.PermissionCallback
import com.ss.aris.open.util.FileUtil
import com.ss.aris.open.util.IntentUtil
import com.ss.aris.open.util.Logger as OpenLogger
import com.ss.berris.impl.WrapContentGridLayoutManager
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import url.UrlHelper
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import java.io.File
import java.util.TreeSet
import java.util.concurrent.Executors

/**
 * Window bookkeeping lives in two maps keyed by each window's inflated root view: folder, image,
 * media-viewer and video windows go in overlays, and folder windows also go in folderByView. The
 * loading window is not tracked.
 */
abstract class FileBrowser : ConsoleOverlayHost() {
    /**
     * Maps a window root view to its overlay. Each window's close callback removes its own key,
     * and setupThemeColor and onResume walk these keys.
     */
    private val overlays = HashMap<View, Overlay>()
    /**
     * Maps a folder window's root view to the folder the window was first opened on.
     * loadFolderContents reads it as the window's root, and it keeps that value while the user
     * moves into subfolders inside the same view.
     */
    private val folderByView = HashMap<View, FileCache>()
    /**
     * Holds the last item shown by showMediaViewer. The share button falls back to it when the
     * window's view carries no FileCache tag.
     */
    private var currentFile: FileCache? = null
    /**
     * Has one worker thread, so folder loads and new-file scans run one at a time in the order
     * they were submitted. After onDestroy shuts it down, queued tasks still finish but new
     * submissions are rejected.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Created with no Looper argument, so it posts to the thread that constructs this object. The
     * background tasks rely on it to touch adapters and views.
     */
    private val handler = Handler()

    /**
     * Asks for the storage permissions first and does nothing more until the answer arrives. A
     * directory becomes a new 240 by 240 window holding a four-column grid. Anything else goes
     * straight to openFile as a one-item list, which picks a viewer by its type.
     */
    override fun displayFile(folder: FileCache) {
        log("display folder -> ${folder.path}")
        requestPermission(storagePermissions(), object : PermissionCallback {
            override fun onPermissionResult(granted: Boolean, value: Boolean) {
                if (granted) {
                    log("display folder permission granted")
                    if (folder.isDirectory) {
                        log("display folder is directory")
                        val contentView =
                                LayoutInflater.from(this@FileBrowser)
                                        .inflate(LayoutIds.layout_file_folder, null)
                        val recyclerView =
                                contentView.findViewById<RecyclerView>(ViewIds.recyclerView)
                        val adapter = FileAdapter()
                        adapter.setLabelColor(themeTextColor)
                        recyclerView.adapter = adapter
                        recyclerView.layoutManager = WrapContentGridLayoutManager(this@FileBrowser, 4)
                        // A long press opens the item's popup menu. A tap goes to openFile with
                        // this window's view, so a tapped subfolder, or the "/.." entry, reloads
                        // this same grid instead of opening a new window.
                        recyclerView.addOnItemTouchListener(
                                object : OnItemClickListener() {
                                    override fun onItemLongClick(
                                            quickAdapter: BaseQuickAdapter<*, *>?,
                                            view: View,
                                            position: Int
                                    ) {
                                        val file = adapter.getItem(position) ?: return
                                        showFileMenu(file, view)
                                    }

                                    override fun onSimpleItemClick(
                                            quickAdapter: BaseQuickAdapter<*, *>?,
                                            view: View?,
                                            position: Int
                                    ) {
                                        openFile(adapter.data, position, contentView)
                                    }
                                }
                        )
                        // Registered before loadFolderContents runs, because that method reads
                        // this folder at once as the window's root to decide whether to add a
                        // "/.." entry.
                        folderByView[contentView] = folder
                        loadFolderContents(folder, contentView)
                        overlays[contentView] =
                                this@FileBrowser.displayOverlay(
                                        contentView,
                                        "file explorer",
                                        240,
                                        240,
                                        object : AdvanceConsole.ViewEventCallback {
                                            // Dropping both entries stops theme changes and
                                            // onResume from touching a window that has been
                                            // closed.
                                            override fun onViewClosed(): Boolean {
                                                overlays.remove(contentView)
                                                folderByView.remove(contentView)
                                                return true
                                            }

                                            override fun onFocusChange(focus: Boolean) {}
                                        }
                                )
                    } else {
                        // A one-item list means the media viewer, if chosen, hides both arrows,
                        // because position 0 is also the last index.
                        openFile(listOf(folder), 0, null)
                    }
                } else {
                    log("is not folder")
                }
            }
        })
    }

    /**
     * Opens a remote file in its own window. A loading window appears first and is dismissed
     * before the result or error window is shown. The type comes from the URL alone: video types
     * are downloaded to app storage and played from there, and any other type is handed to the
     * image loader.
     */
    override fun displayFile(
            url: String,
            name: String,
            callback: AdvanceConsole.WindowEventCallback?
    ) {
        val loadingOverlay = showLoadingOverlay()

        val type = IntentUtil.getMIMEType(url)
        if (type.startsWith("video")) {
            // Download progress is ignored here. The loading window stays until the download
            // completes or fails, and a failure shows its message in a text window.
            downloadVideo(
                url,
                {},
                { path: String ->
                    loadingOverlay.dismiss {
                        showVideoWindow(path, name, callback)
                    }
                },
                { error: String ->
                    loadingOverlay.dismiss { displayStringInWindowOverlay(error, null) }
                }
            )
        } else {
            WrapImageLoader.getInstance().loadImage(
                    url,
                    object : WrapImageLoader.OnImageLoadCallback {
                        override fun onFailed() {
                            loadingOverlay.dismiss {
                                displayStringInWindowOverlay("Failed to load image", null)
                            }
                        }

                        override fun onImageLoaded(drawable: Drawable?) {
                            loadingOverlay.dismiss {
                                // A null drawable only dismisses the loading window; no image
                                // window and no message appear.
                                if (drawable != null) {
                                    showImageOverlay(
                                            drawable,
                                            name,
                                            callback
                                    )
                                }
                            }
                        }
                    }
            )
        }
    }

    /**
     * Opens the item at position through the same dispatcher as a grid tap, but with no folder
     * view, so a directory gets a new window instead of reloading an existing one.
     */
    override fun displayFiles(files: List<FileCache>, position: Int) {
        openFile(files, position, null)
    }

    override fun onResume() {
        super.onResume()
        // Only folder windows, the keys that still have a folder entry, are reloaded on resume.
        for (view in overlays.keys) {
            if (folderByView.containsKey(view)) {
                val fileCache = folderByView[view]
                if (fileCache != null) {
                    // Reloading clears the grid and queries again, so extra pages loaded by
                    // scrolling are dropped until the user scrolls to the end again.
                    loadFolderContents(fileCache, view)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    override fun setupThemeColor(color: Int) {
        super.setupThemeColor(color)
        // Recolours the labels and folder tints of each tracked window whose view holds a
        // FileAdapter grid; views without one fail the check and are skipped.
        for (view in overlays.keys) {
            val recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView)
            if (recyclerView != null && recyclerView.adapter is FileAdapter) {
                (recyclerView.adapter as FileAdapter).setLabelColor(color)
                recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Grid adapter for one folder window. The label colour is kept per adapter and used only at
     * the next bind, so rows already on screen repaint only after notifyDataSetChanged, as
     * setupThemeColor does.
     */
    private class FileAdapter :
        BaseQuickAdapter<FileCache, BaseViewHolder>(LayoutIds.item_file_system_file_large) {
        private var labelColor = Color.WHITE

        fun setLabelColor(color: Int) {
            this.labelColor = color
        }

        /**
         * Picks the icon per item. Image and video files show their own picture through the loader
         * with any tint cleared, and the "/.." entry shows a back arrow. Everything else, folders
         * included, shows a folder icon tinted to the label colour.
         */
        override fun convert(helper: BaseViewHolder, item: FileCache) {
            helper.setText(ViewIds.file_label, item.name)
            helper.setTextColor(ViewIds.file_label, labelColor)
            val iconView = helper.getView<ImageView>(ViewIds.file_icon)
            if (IntentUtil.getMIMEType(item.path!!).startsWith("image") ||
                            IntentUtil.getMIMEType(item.path!!).startsWith("video")
            ) {
                WrapImageLoader.getInstance().displayImage("file://${item!!.path}", iconView)
                iconView.clearColorFilter()
            } else if (item.name == "/..") {
                iconView.setImageResource(DrawableRes.ic_website_back_white)
            } else {
                try {
                    iconView.setImageResource(DrawableRes.ic_folder_white)
                    iconView.setColorFilter(labelColor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // ── Folder / list rendering ───────────────────────────────────────────────

    private fun loadFolderContents(fileCache: FileCache, contentView: View) {
        // Loads one folder into a window's grid. The adapter is cleared at once and the query runs
        // on the executor: up to 100 cached rows whose parent is this folder, newest first. With
        // no cached rows, the folder is read from disk, every entry is saved to the cache, and
        // paging is switched off. With rows, paging is switched on and anchored to the last row
        // shown. The list then returns to the UI thread through applyFolderResult.
        val recyclerView = contentView.findViewById<RecyclerView>(ViewIds.recyclerView)
        val adapter = recyclerView.adapter as FileAdapter
        adapter.clear()
        // The window's own root folder from folderByView, read before the task is queued. It is
        // compared below so that only subfolders get a "/.." entry.
        val rootPath = folderByView[contentView]?.path

        executor.execute {
            val fileModels =
                    Select()
                            .from(FileCache::class.java)
                            .where("cParent = ?", fileCache!!.path)
                            .orderBy("cLastModified DESC")
                            .limit(100)
                            .execute<FileCache>()

            log("filesystem: getdata -> " + fileModels.size)

            // TreeSet keeps entries sorted by FileCache's own ordering: newest first, then by path.
            val files = TreeSet<FileCache>()
            // The disk is listed only when the cache has nothing for this folder. Once the entries
            // are saved, later loads take the cached branch and its paging.
            if (fileModels.isEmpty()) {
                handler.post { adapter.setEnableLoadMore(false) }
                // listFiles returns null when the path cannot be listed as a directory. That
                // leaves the set empty, so the grid shows only the "/.." entry, if there is one.
                val listFiles = File(fileCache.path!!).listFiles()
                if (listFiles != null) {
                    val fileCaches = listFiles.map { file ->
                        FileCache.fromFile(file).apply { save() }
                    }
                    // A TreeSet drops an entry that compares equal to one already present, so
                    // entries that are equal under FileCache's ordering appear only once.
                    files += fileCaches
                }
            } else {
                files += fileModels
                // Each page starts after the last row shown, which is the oldest one because of
                // the DESC order.
                handler.post {
                    adapter.setEnableLoadMore(true)
                    // The paging anchor is the adapter's last item at the moment the user reaches
                    // the end. If the adapter is empty, it falls back to the last row of this
                    // first page.
                    adapter.setOnLoadMoreListener(
                            { loadFolderPage(adapter.data.lastOrNull() ?: fileModels[fileModels.size - 1], adapter) },
                            recyclerView
                    )
                }
            }

            // Copied into a list so the back entry can be inserted at index 0, ahead of the sorted
            // files.
            val dataset = files.toMutableList()

            // The root folder of a window gets no "/.." entry
            if (fileCache.parent!!.isNotEmpty() &&
                            fileCache.path != rootPath
            ) {
                // The back entry is a FileCache for the parent path, renamed "/..". Example: a
                // window opened on /sdcard that now shows /sdcard/DCIM gets a "/.." row for
                // /sdcard. Back at /sdcard, no row is added because the path equals rootPath.
                dataset.add(0, FileCache.fromPath(fileCache.parent!!).apply { name = "/.." })
            }

            // fileModels is passed along so the UI step knows whether this list came from the
            // cache and, if so, which row is the newest.
            handler.post { applyFolderResult(contentView, recyclerView, dataset, fileModels,
                this@FileBrowser) }
        }

        return
    }

    // ── Window / overlay display ──────────────────────────────────────────────

    private fun showImageOverlay(
            drawable: Drawable,
            path: String,
            callback: AdvanceConsole.WindowEventCallback?
    ) {
        // Shows a decoded image in a 240-wide window whose height keeps the drawable's aspect
        // ratio. For a 400 by 300 drawable, the height is 240 * 300 / 400 = 180; integer division
        // truncates any fraction. The window is tracked in overlays until it is closed.
        val contentView =
                LayoutInflater.from(this).inflate(LayoutIds.window_single_image_viewer, null)
        val imageView = contentView.findViewById<ImageView>(ViewIds.display_image)
        imageView.setImageDrawable(drawable)
        val width = 240
        val height = width * drawable.intrinsicHeight / drawable.intrinsicWidth

        val overlay =
                displayOverlay(
                        contentView,
                        path,
                        width,
                        height,
                        object : AdvanceConsole.ViewEventCallback {
                            override fun onViewClosed(): Boolean {
                                overlays.remove(contentView)
                                return true
                            }

                            override fun onFocusChange(focus: Boolean) {}
                        }
                )
        overlays[contentView] = overlay
    }

    /**
     * Shows a 200 by 200 "loading..." window whose text blinks: alpha runs from 1 to 0 in 400 ms,
     * then reverses, forever. The window is not put in overlays; callers keep the returned overlay
     * and dismiss it themselves.
     */
    private fun showLoadingOverlay(): Overlay {
        val contentView = LayoutInflater.from(this).inflate(LayoutIds.window_loading, null)

        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.REVERSE
        alphaAnimation.duration = 400
        // An accelerate factor of 3 keeps the text near full opacity for most of each fade, then
        // drops it quickly.
        alphaAnimation.interpolator = AccelerateInterpolator(3f)
        contentView.findViewById<View>(ViewIds.loading_text).startAnimation(alphaAnimation)

        return displayOverlay(
                contentView,
                "loading...",
                200,
                200,
                object : AdvanceConsole.ViewEventCallback {
                    override fun onViewClosed(): Boolean {
                        return true
                    }

                    override fun onFocusChange(focus: Boolean) {}
                }
        )
    }

    /**
     * Shows one image or video from a list and wires prev and next to step through the list. A
     * null view means a fresh window: a new layout is inflated, the arrows fade out, and a window
     * with a share button opens. A non-null view is a viewer already open being stepped, so only
     * its content, tag and arrows are updated in place.
     */
    private fun showMediaViewer(
            fileCaches: List<FileCache>,
            position: Int,
            contentView: View?
    ) {
        var contentView = contentView
        val showAnimation = contentView == null
        if (contentView == null) {
            contentView = LayoutInflater.from(this).inflate(LayoutIds.window_image_viewer, null)
        }

        val fileCache = fileCaches[position]
        currentFile = fileCache
        // The tag records which item this particular view shows, so the share button shares the
        // right file even with several viewers open. currentFile only follows the most recent
        // call.
        contentView.tag = fileCache
        val mimeType = IntentUtil.getMIMEType(fileCache.name!!)!!
        val videoView = contentView.findViewById<VideoView>(ViewIds.display_video)
        val imageView = contentView.findViewById<ImageView>(ViewIds.display_image)
        // Any playing video is stopped before the new item loads, so stepping from a video to an
        // image does not leave playback running.
        videoView.pause()
        videoView.stopPlayback()
        if (mimeType.startsWith("video")) {
            imageView.visibility = View.GONE
            videoView.visibility = View.VISIBLE
            videoView.setVideoPath(fileCache.path)
            videoView.setOnPreparedListener { mp: MediaPlayer ->
                log("video prepared")
                videoView.start()
            }
        } else {
            imageView.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            WrapImageLoader.getInstance().displayImage("file://${fileCache.path}", imageView)
        }

        // Arrows are hidden only at the ends of the list. When no image or video lies further in
        // that direction, the click gets -1 and leaves the view as it is.
        if (position == 0) {
            contentView.findViewById<View>(ViewIds.btn_prev).visibility = View.GONE
        } else {
            contentView.findViewById<View>(ViewIds.btn_prev).visibility = View.VISIBLE
        }
        if (position >= fileCaches.size - 1) {
            contentView.findViewById<View>(ViewIds.btn_next).visibility = View.GONE
        } else {
            contentView.findViewById<View>(ViewIds.btn_next).visibility = View.VISIBLE
        }
        // The listeners capture this call's position, so each step rebinds them with the new
        // index.
        contentView.findViewById<View>(ViewIds.btn_next).setOnClickListener {
            showNextMedia(this@FileBrowser, fileCaches, position, contentView, it)
        }
        contentView.findViewById<View>(ViewIds.btn_prev).setOnClickListener {
            showPrevMedia(this@FileBrowser, fileCaches, position, contentView, it)
        }

        if (showAnimation) {
            // The arrows fade out after 1.2 s over 0.3 s. fillAfter keeps them drawn fully
            // transparent, and view animations leave the click areas in place, so the arrows still
            // respond to taps.
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.startOffset = 1200
            alphaAnimation.duration = 300
            alphaAnimation.fillAfter = true
            contentView.findViewById<View>(ViewIds.btn_next).startAnimation(alphaAnimation)
            contentView.findViewById<View>(ViewIds.btn_prev).startAnimation(alphaAnimation)
        }

        if (showAnimation) {
            val overlay =
                    displayOverlay(
                            contentView,
                            "image explorer",
                            260,
                            260,
                            object : AdvanceConsole.ViewEventCallback {
                
                                override fun onViewClosed(): Boolean {
                                    contentView?.let { overlays.remove(it) }
                                    return true
                                }

                                override fun onFocusChange(focus: Boolean) {}
                            }
                    )
            // The share button reads the item kept on its window's view on each click, so it
            // shares whichever item the window shows at that time.
            overlay!!.addButton(DrawableRes.ic_share_button) {
                val shown = contentView?.tag as? FileCache ?: currentFile!!
                val intent = Intent(Intent.ACTION_SEND)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val authority = packageName + ".provider"
                val uri = FileProvider.getUriForFile(
                    this@FileBrowser,
                    authority,
                    File(shown.path!!)
                )
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                intent!!.type = IntentUtil.getMIMEType(shown.name!!)
                startActivity(intent)
            }
            overlays[contentView] = overlay
        }
    }

    /**
     * Steps forward to the next image or video after position, skipping other files, and reuses
     * the same window view. At the end of the list, nothing changes.
     */
    private fun showNextMedia(fileContainer: FileBrowser, files: List<FileCache>, position: Int, contentView: View, view: View) {
        val nextMediaIndex = findNextMediaIndex(files, position, 1)
        if (nextMediaIndex >= 0) {
            showMediaViewer(files, nextMediaIndex, contentView)
        }
    }

    /**
     * Works like showNextMedia but searches backwards, toward index 0.
     */
    private fun showPrevMedia(fileContainer: FileBrowser, files: List<FileCache>, position: Int, contentView: View, view: View) {
        val nextMediaIndex = findNextMediaIndex(files, position, -1)
        if (nextMediaIndex >= 0) {
            showMediaViewer(files, nextMediaIndex, contentView)
        }
    }

    /**
     * Pops up a menu for a long-pressed grid item. The click handler keeps the file the menu was
     * built for.
     */
    private fun showFileMenu(file: FileCache, anchor: View): PopupMenu {
        val popupMenu = PopupMenu(this, anchor)
        popupMenu.menuInflater.inflate(MenuRes.menu_file, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { item: MenuItem -> onFileMenuItemClick(file, item) }
        popupMenu.show()
        return popupMenu
    }

    /**
     * The add item takes the pipe from getDefaultPipeById, sets its display name to "/" plus the
     * file name (for example "/notes.txt") and its executable to the file path, then registers it
     * as an alias. Open in new window acts only on directories and opens a separate folder window.
     * Returning false reports the click as not consumed.
     */
    private fun onFileMenuItemClick(file: FileCache, item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == ViewIds.add) {
            // Adds the file as an alias of the default pipe 78
            val defaultPipeById = pipeManager.getDefaultPipeById(78)
            defaultPipeById.setDisplayName("/" + file.name)
            defaultPipeById.setExecutable(file.path)
            pipeManager.addAlias(defaultPipeById)
        } else if (itemId == ViewIds.open_new_window && file.isDirectory) {
            displayFile(file)
        }
        return false
    }

    /**
     * Plays a downloaded video in a 240-wide window sized from a thumbnail made from the file.
     * Example: a 320 by 180 thumbnail gives 240 * 180 / 320 = 135. With no thumbnail, both sides
     * fall back to 1, so the window is a 240 by 240 square. When playback ends, the window closes
     * itself and the caller's callback is told.
     */
    private fun showVideoWindow(
            url: String,
            name: String,
            callback: AdvanceConsole.WindowEventCallback?
    ) {
        log("display video")
        val contentView = LayoutInflater.from(this).inflate(LayoutIds.window_video_viewer, null)
        val videoView = contentView.findViewById<VideoView>(ViewIds.display_video)
        val thumbnail: Bitmap? = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND)
        val width = thumbnail?.width ?: 1
        val height = thumbnail?.height ?: 1
        log("thumbnail prepared: $width, $height")
        val mWidth = 240
        val mHeight = mWidth * height / width
        val overlay =
                displayOverlay(
                        contentView,
                        name,
                        mWidth,
                        mHeight,
                        object : AdvanceConsole.ViewEventCallback {

                            override fun onViewClosed(): Boolean {
                                overlays.remove(contentView)
                                return true
                            }

                            override fun onFocusChange(focus: Boolean) {}
                        }
                )
        overlays[contentView] = overlay
        videoView.setOnCompletionListener {
            getCompletedVideo(
                overlay,
                this@FileBrowser,
                contentView,
                callback
            )
        }
        videoView.setVideoPath(url)
        videoView.setOnPreparedListener { mediaPlayer: MediaPlayer ->
            onPlayerPrepared(
                mediaPlayer
            )
        }
        videoView.start()
    }

    /**
     * Empty by design here: playback is requested by the start call in showVideoWindow, and
     * VideoView begins once the player is prepared.
     */
    private fun onPlayerPrepared(player: MediaPlayer) {}

    /**
     * Closes the finished video's window. Inside the dismiss callback, it removes the view from
     * overlays and calls onDismiss on the caller's callback when one was given.
     */
    private fun getCompletedVideo(
            overlay: Overlay,
            fileContainer: FileBrowser,
            contentView: View,
            callback: AdvanceConsole.WindowEventCallback?
    ) {
        overlay.dismiss {
            fileContainer.overlays.remove(contentView)
            if (callback != null) {
                callback.onDismiss()
            }
        }
    }

    // ── Media download ────────────────────────────────────────────────────────

    private fun downloadVideo(
            url: String,
            onProgress: (Int) -> Unit,
            onDownloaded: (String) -> Unit,
            onError: (String) -> Unit
    ) {
        // Downloads url into the app's files storage with FileDownloader, under a file name that
        // UrlHelper derives from the url. It reports progress as a whole percent, then either the
        // saved path or an error message. Example: 512 of 2048 bytes gives (512f / 2048 *
        // 100).toInt() = 25. Retry, pause, pending, connect and warn events are ignored.
        Logger.d("VideoView", "start downloading... $url")
        val path = filesDir.absolutePath + UrlHelper.toFileName(url)
        FileDownloader.getImpl()
                .create(url)
                .setPath(path)
                .setListener(
                        object : FileDownloadListener() {
                            override fun started(task: BaseDownloadTask?) {}
                            override fun progress(
                                    task: BaseDownloadTask?,
                                    current: Int,
                                    total: Int
                            ) {
                                val progress = (current.toFloat() / total * 100).toInt()
                                OpenLogger.d("VideoView", "progress... $progress")
                                onProgress(progress)
                            }

                            override fun error(
                                    task: BaseDownloadTask?,
                                    throwable: Throwable?
                            ) {
                                throwable?.printStackTrace()
                                Log.d("VideoView", "error: " + throwable?.message)
                                // A throwable with no message is reported as "download failed:
                                // nil".
                                onError(throwable?.message ?: "download failed: nil")
                            }

                            override fun retry(
                                    task: BaseDownloadTask?,
                                    throwable: Throwable?,
                                    current: Int,
                                    total: Int
                            ) {}
                            override fun paused(
                                    task: BaseDownloadTask?,
                                    current: Int,
                                    total: Int
                            ) {}
                            override fun pending(task: BaseDownloadTask?, current: Int, total: Int) {}
                            override fun completed(task: BaseDownloadTask?) {
                                OpenLogger.d("VideoView", "pre loading complete... $url")
                                // A null task gives an empty path, which the caller passes
                                // unchanged to the video window.
                                onDownloaded(task?.path ?: "")
                            }
                            override fun connected(
                                    task: BaseDownloadTask?,
                                    url: String?,
                                    isOnlyWifi: Boolean,
                                    current: Int,
                                    total: Int
                            ) {}
                            override fun warn(task: BaseDownloadTask?) {}
                        }
        )
        .start()
    }

    // ── External app launch ───────────────────────────────────────────────────

    private fun openWithExternalApp(fileCache: FileCache) {
        // Hands a file to another app with ACTION_VIEW. The file is shared as a content URI from
        // the FileProvider under the package name plus ".provider", read permission is granted to
        // the receiver, and the MIME type comes from the path. If startActivity throws, for
        // example when no app accepts the intent, the exception is only printed.
        val intent = Intent()
        intent!!.action = Intent.ACTION_VIEW
        intent!!.setDataAndType(
            FileProvider.getUriForFile(
                this@FileBrowser,
                applicationContext.packageName + ".provider",
                File(fileCache.path!!)
            ),
            IntentUtil.getMIMEType(fileCache.path!!)
        )
        intent!!.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent!!.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // ── File dispatcher ───────────────────────────────────────────────────────

    private fun openFile(fileCaches: List<FileCache>, position: Int, contentView: View?) {
        // Dispatches a chosen item. Directories are checked first: with a window view they reload
        // it, and without one they open a new folder window. Otherwise the type from the name
        // decides. Images and videos open the media viewer on the whole list so the arrows can
        // step through siblings. Text is read and shown in a text window, and anything else goes
        // to an external app.
        val mimeType = IntentUtil.getMIMEType(fileCaches[position].name!!)!!
        val fileCache = fileCaches[position]
        if (fileCache!!.isDirectory) {
            if (contentView != null) {
                loadFolderContents(fileCache, contentView)
            } else {
                displayFile(fileCache)
            }
        } else if (mimeType.startsWith("image") || mimeType.startsWith("video")) {
            showMediaViewer(fileCaches, position, null)
        } else if (mimeType.startsWith("text")) {
            displayFileInWindowOverlay(FileUtil.readFile(fileCache.path))
        } else {
            openWithExternalApp(fileCache)
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    // Skips non-media files in the given direction; -1 when the list ends first
    private fun findNextMediaIndex(files: List<FileCache>, currentIndex: Int, direction: Int): Int {
        // Example: for [photo.jpg, notes.txt, clip.mp4], starting at 0 with direction 1, index 1
        // is text, so the call recurses and returns 2. From 2, the next index is 3, which is out
        // of range, so the result is -1. Each non-media file in a row adds one level of recursion.
        var index = currentIndex + direction
        if (index < files.size && index >= 0) {
            val mimeType = IntentUtil.getMIMEType(files[index].name!!)!!
            if (!mimeType.startsWith("image") && !mimeType.startsWith("video")) {
                index = findNextMediaIndex(files, index, direction)
            }
        } else {
            index = -1
        }
        return index
    }

    /**
     * Fetches up to 100 cached rows from the anchor's parent folder that are strictly older than
     * the anchor, newest first, and appends them. A full page of 100 marks loading complete so the
     * adapter may ask again. A shorter page ends paging, and an empty one ends it through
     * loadMoreEnd(true). Example: a page ending at a row modified at time T pulls rows with
     * cLastModified below T. The query runs on the calling thread.
     */
    private fun loadFolderPage(
        fileCache: FileCache,
        adapter: FileAdapter
    ) {
        val moreFiles =
            Select()
                .from(FileCache::class.java)
                .where("cParent = ? and cLastModified < ? ", fileCache.parent, fileCache.lastModified)
                .orderBy("cLastModified DESC")
                .limit(100)
                .execute<FileCache>()

        if (moreFiles.isNotEmpty()) {
            adapter.addData(moreFiles)
            if (moreFiles.size == 100) {
                adapter.loadMoreComplete()
            } else {
                adapter.loadMoreEnd()
            }
        } else {
            adapter.loadMoreEnd(true)
        }
    }

    /**
     * On TIRAMISU and later, the separate image and video media permissions are requested. Earlier
     * releases use the single external-storage read permission.
     */
    private fun storagePermissions(): Array<String> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO
            )
        } else {
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    // ── Async refresh ─────────────────────────────────────────────────────────

    private fun refreshFolderAsync(contentView: View, latest: FileCache) {
        // Queues the new-file scan on the same single executor, so it runs after any folder load
        // already queued.
        executor.execute { scanNewFiles(latest, this, contentView) }
        return
    }

    // Caches files modified after the latest cached one and prepends them to the list
    private fun scanNewFiles(
        latest: FileCache,
        fileContainer: FileBrowser,
        contentView: View
    ) {
        // Lists the folder holding latest, which is taken as the newest cached row, and keeps only
        // files with a strictly later modification time. Each kept file is saved to the cache
        // before being collected. Example: if latest was modified at 1000, a file at 1000 is
        // skipped and one at 1001 is added. Nothing is posted when no file qualifies.
        val listFiles = File(latest.parent!!).listFiles()
        val fileCaches = TreeSet<FileCache>()
        fileContainer.log("refreshFolder start")
        if (listFiles != null) {
            fileContainer.log("refreshFolder " + listFiles.size)
            for (file in listFiles) {
                if (file!!.lastModified() > latest.lastModified) {
                    val n = FileCache.fromFile(file)
                    n.save()
                    fileContainer.log("refreshFolder get ->" + n!!.name)
                    fileCaches.add(n)
                }
            }
        } else {
            fileContainer.log("refreshFolder nil")
        }

        fileContainer.log("refreshFolder end")
        if (fileCaches.isNotEmpty()) {
            // Posted to the handler because the adapter and views are touched from the UI thread.
            handler.post { addNewFilesToAdapter(contentView, fileCaches) }
        }
        return
    }

    // ── UI update helpers ─────────────────────────────────────────────────────

    private fun applyFolderResult(
        contentView: View,
        recyclerView: RecyclerView,
        dataset: MutableList<FileCache>,
        fileModels: List<FileCache>,
        fileContainer: FileBrowser
    ) {
        // Hides the spinner and replaces the grid's data with the new list. Only when the list
        // came from the cache does it start the scan for files newer than the list's first row,
        // which is the newest given the descending order. A list read from disk was just saved in
        // full, so it gets no scan.
        contentView.findViewById<View>(ViewIds.progressBar).visibility = View.GONE
        (recyclerView.adapter as FileAdapter).setNewData(dataset)
        if (fileModels!!.isNotEmpty()) {
            val latest = fileModels!!.first()
            fileContainer.refreshFolderAsync(contentView, latest!!)
        }
    }

    /**
     * Inserts the newly found files at index 0 and scrolls there so they are visible.
     */
    private fun addNewFilesToAdapter(contentView: View, newFiles: TreeSet<FileCache>) {
        val recycler = contentView.findViewById<RecyclerView>(ViewIds.recyclerView)
        (recycler.adapter as FileAdapter).addData(0, newFiles)
        recycler.scrollToPosition(0)
    }

}

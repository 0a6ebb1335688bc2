/*
 * Shows the device's external storage as a seven-column grid of files and folders that the user
 * can move through inside a console widget. getView checks the read permissions. When they are
 * granted it starts at the storage root; when they are not, it waits for a tap to ask the console
 * for them. openDirectory reads a folder on a single background thread, copies the listing into
 * the FileCache table and posts the new list to the adapter through the handler. Taps open folders
 * or pass the whole list to the console. Long presses show a menu. The adapter reads the color and
 * typeface fields on every bind, so their setters rebind all items.
 */
package app.widget

import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hacker.world.jarvis.ai.R.drawable as DrawableRes
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.menu as MenuResources
import app.res.ViewIds
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.FileCache
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.util.IntentUtil
import com.ss.aris.open.util.Logger
import com.ss.common.WrapImageLoader
import indi.shinado.piping.pipes.core.PipeManager
import java.io.File
import java.util.TreeSet
import java.util.concurrent.Executors

/**
 * iconStyle picks the icon set: 1, 2 or 3 choose the numbered folder and file drawables, and any
 * other value chooses the white ones.
 */
class FileSystemWidget(val iconStyle: Int = 0) : AbstractWidget() {

    /**
     * With one thread, directory loads run one after another in the order they were requested.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * A Handler built without a looper binds to the looper of the thread that creates it, so
     * results posted here reach the adapter on that thread.
     */
    private val handler = Handler()
    private var permissionTv: TextView? = null
    private var progressBar: View? = null
    /**
     * Opaque white until setTextColor is called.
     */
    private var textColor: Int = 0xffffffff.toInt()
    private var typeface: Typeface? = null
    private val adapter = object : BaseQuickAdapter<FileCache, BaseViewHolder>(LayoutIds.item_file_system_file) {
        override fun convert(helper: BaseViewHolder, item: FileCache) {
            helper.setText(ViewIds.file_label, item.name)
            helper.setTextColor(ViewIds.file_label, textColor)
            helper.setTypeface(ViewIds.file_label, typeface)
            val iv = helper.getView<ImageView>(ViewIds.file_icon)
            val type = IntentUtil.getMIMEType(item.path)
            // Image files show a thumbnail loaded from a file URI in their own colors, so any tint
            // left on a recycled cell is cleared.
            if (type.startsWith("image")) {
                WrapImageLoader.getInstance().displayImage("file://" + item.path, iv)
                iv.clearColorFilter()
            } else {
                // "/.." is the up entry that openDirectory puts first in every folder except the
                // root.
                if (item.name == "/..") {
                    iv.setImageResource(DrawableRes.ic_website_back_white)
                } else {
                    val resId = when (iconStyle) {
                        1 -> if (item.isDirectory) DrawableRes.ic_folder_1 else DrawableRes.ic_file_1
                        2 -> if (item.isDirectory) DrawableRes.ic_folder_2 else DrawableRes.ic_file_2
                        3 -> if (item.isDirectory) DrawableRes.ic_folder_3 else DrawableRes.ic_file_3
                        else -> if (item.isDirectory) DrawableRes.ic_folder_white else DrawableRes.ic_file_white
                    }
                    // A failed resource load is only printed, so the cell keeps whatever image it
                    // had before.
                    try {
                        iv.setImageResource(resId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Every icon that is not an image, the up arrow included, is tinted with the
                // current text color.
                iv.setColorFilter(textColor)
            }
        }
    }

    /**
     * There is nothing to prepare, so the callback runs at once.
     */
    override fun enter(then: () -> Unit, bindToConsole: Boolean) {
        then()
    }

    override fun getView(container: ViewGroup): View {
        val layout = LayoutInflater.from(context)
            .inflate(LayoutIds.layout_widget_file_system, container, false)
        permissionTv = layout.findViewById(ViewIds.tap_4_permission)
        progressBar = layout.findViewById(ViewIds.progressBar)
        // The console must be a DeviceConsole for this cast to succeed.
        permissionTv?.typeface = (console as DeviceConsole).typeface

        val permissions = getPermissions()
        var hasPermission = true
        // Every permission must be granted, and one denial makes the result false; for example, on
        // API 33 with images granted and video denied, the result is false.
        for (p in permissions) {
            hasPermission = hasPermission and (ContextCompat.checkSelfPermission(context, p) == PackageManager.PERMISSION_GRANTED)
        }
        logDebug("file permission -> $hasPermission")

        if (hasPermission) {
            permissionTv?.visibility = View.GONE
            showRootDirectory()
        } else {
            permissionTv?.visibility = View.VISIBLE
            // Listing starts only after the tap and a granted result; if the request is denied,
            // the prompt stays visible.
            permissionTv?.setOnClickListener {
                console.requestPermission(getPermissions()) { granted, _ ->
                    if (granted) {
                        showRootDirectory()
                    }
                }
            }
        }

        // The grid is set up with or without permission, so it stays empty until a directory
        // loads.
        val rv = layout.findViewById<RecyclerView>(ViewIds.filesystem_recyclerView)
        setupRecyclerView(rv)
        return layout
    }

    private fun showRootDirectory() {
        permissionTv?.visibility = View.GONE
        val rootCache = FileCache.fromFile(Environment.getExternalStorageDirectory())
        // An empty parent marks the root, so openDirectory adds no up entry there.
        rootCache.parent = ""
        openDirectory(rootCache)
    }

    private fun setupRecyclerView(rv: RecyclerView) {
        rv.layoutManager = GridLayoutManager(context, 7)
        rv.adapter = adapter
        rv.addOnItemTouchListener(object : OnItemClickListener() {
            // The menu opens only when the pressed position maps to an item.
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>?, v: View, position: Int) {
                val item = this@FileSystemWidget.adapter.getItem(position)
                if (item != null) {
                    createFileMenu(position, v)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, v: View?, position: Int) {
                val item = this@FileSystemWidget.adapter.getItem(position)
                if (item != null) {
                    // A folder opens in place, while a file sends the whole current list and its
                    // position to the console.
                    if (item.isDirectory) {
                        openDirectory(item)
                    } else {
                        (console as AdvanceConsole).displayFiles(this@FileSystemWidget.adapter.data, position)
                    }
                }
            }
        })
    }

    private fun logDebug(message: String) {
        Logger.d("FileSystem", message)
    }

    /**
     * From API 33 on, the two media permissions replace READ_EXTERNAL_STORAGE; below that, only
     * the older permission is requested.
     */
    private fun getPermissions(): Array<String> {
        val basePermission = arrayOf("android.permission.READ_EXTERNAL_STORAGE")
        var permission = basePermission
        if (Build.VERSION.SDK_INT >= 33) {
            permission = arrayOf("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        }
        return permission
    }

    private fun openDirectory(rootCache: FileCache) {
        // The title changes and the grid clears at once, and the new entries arrive later from the
        // executor.
        consoleView?.setTitle(rootCache.path)
        this.adapter.clear()
        executor.execute {
            // cached entries come from the database; they are replaced whenever the directory can be listed
            val q = Select().from(FileCache::class.java)
            // If the query returns null, an empty set takes its place so the steps below still
            // run.
            var fc = q.where("cParent = ?", rootCache.path).execute<FileCache?>() ?: TreeSet<FileCache?>()
            // The directory is read from disk on every open; stored rows are used only when it
            // cannot be listed.
            val fArray = File(rootCache.path).listFiles()
            // listFiles returns null for an unreadable path or a non-directory; the stored rows
            // are then kept.
            if (fArray != null) {
                // This folder's old rows are deleted before the new listing is saved, so entries
                // removed from disk do not remain.
                fc.forEach { it?.delete() }
                val list = mutableListOf<FileCache>()
                for (file in fArray) {
                    val cacheFile = FileCache.fromFile(file)
                    // Saving each entry keeps the stored rows in step with the disk.
                    cacheFile.save()
                    list.add(cacheFile)
                }
                fc.clear()
                fc.addAll(list)
            }
            val fileList = fc.toMutableList()
            // Only a folder with a non-empty parent gets an up entry, which points at that parent.
            if (rootCache.parent.isNotEmpty()) {
                val placeholder = FileCache.fromPath(rootCache.parent)
                placeholder.name = "/.."
                // Up to the storage root, which is marked as showRootDirectory marks it.
                if (placeholder.path == Environment.getExternalStorageDirectory().path) placeholder.parent = ""
                fileList.add(0, placeholder)
            }
            // The list is swapped on the handler's thread, never on the executor thread.
            handler.post {
                this@FileSystemWidget.adapter.setNewData(fileList)
            }
        }
    }

    private fun createFileMenu(position: Int, anchor: View): PopupMenu {
        val pm = PopupMenu(context, anchor)
        pm.menuInflater.inflate(MenuResources.menu_file, pm.menu)
        pm.setOnMenuItemClickListener { item ->
            val fileCache = adapter.getItem(position)
            // "Add" copies the default pipe with that id, names it "/" plus the file name, points
            // it at the file's path and registers it as an alias.
            if (item.itemId == ViewIds.add) {
                val m = console.pipeManager as PipeManager
                val pipe: Pipe = m.getDefaultPipeById(78)
                pipe.displayName = "/" + fileCache?.name
                pipe.executable = fileCache?.path
                m.addAlias(pipe)
            } else if (item.itemId == ViewIds.open_new_window && fileCache != null && fileCache.isDirectory) {
                (console as AdvanceConsole).displayFile(fileCache)
            }
            false
        }
        pm.show()
        return pm
    }

    /**
     * Rebinding every item is what applies the new color to the labels and icon tints.
     */
    override fun setTextColor(color: Int) {
        textColor = color
        adapter.notifyDataSetChanged()
    }

    override fun setTypeface(typeface: Typeface) {
        this.typeface = typeface
        adapter.notifyDataSetChanged()
    }
}

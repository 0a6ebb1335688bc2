package app.widget

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.resources.ViewIds
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.FileCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class FileSystemWidgetTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A console that answers every call with nothing. */
    private val console = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdvanceConsole::class.java)) { _, m, _ ->
        when (m.returnType) { Boolean::class.javaPrimitiveType -> false; Int::class.javaPrimitiveType -> 0; else -> null }
    } as AdvanceConsole

    /** The names the widget shows once its folder has been listed. */
    private fun shownNames(): List<String> {
        val widget = FileSystemWidget()
        widget.onCreate(app, console)
        val view = widget.getView(FrameLayout(app))
        assertEquals(View.GONE, view.findViewById<View>(ViewIds.tap_4_permission).visibility)
        @Suppress("UNCHECKED_CAST")
        val adapter = view.findViewById<RecyclerView>(ViewIds.filesystem_recyclerView).adapter as BaseQuickAdapter<FileCache, *>
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (adapter.data.isNotEmpty()) break
            Thread.sleep(50)
        }
        return adapter.data.map { it.name }
    }

    @Test
    fun rootFolderIsListedOnceThenReadFromTheCache() {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        val root = Environment.getExternalStorageDirectory()
        File(root, "Music").mkdirs()
        File(root, "notes.txt").writeText("hi")

        val first = shownNames()
        assertEquals(setOf("Music", "notes.txt"), first.toSet())
        // A file added later is not seen: the second widget reads the rows cached under the root path.
        File(root, "later.txt").writeText("")
        assertEquals(first.toSet(), shownNames().toSet())
        assertEquals(2, Select().from(FileCache::class.java).where("cParent = ?", root.path).execute<FileCache>().size)
    }
}

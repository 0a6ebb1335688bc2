package app.res

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.widget.WidgetItem
import com.ss.aris.open.pipes.pri.PRI
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import com.sun.net.httpserver.HttpServer
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.impl.instant.InstantEntity
import indi.shinado.piping.pipes.impl.instant.InstantRunChangeEvent
import indi.shinado.piping.pipes.impl.instant.InstantRunFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress

/** The contacts a phone has, as its contacts provider answers a query of numbers. */
class PhoneContacts : ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
        MatrixCursor(p).apply { addRow(arrayOf("Alice Moss", "5550101")) }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/**
 * More console commands on Home: a contact by name, a URL on the clipboard, vpn, a folder alias
 * made in the file browser widget, the intent and HTTP instant runs, a special code and pop-up windows.
 */
@RunWith(RobolectricTestRunner::class)
class MoreCommandsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun shown(home: Home) = HomeDriver.views(home.window.decorView).filterIsInstance<TextView>().filter { it.isShown }
    private fun texts(home: Home) = shown(home).map { it.text.toString() }

    /** The views of every window (Home, and popups such as a menu). */
    private fun windows() = WindowManagerGlobal.getInstance().let { g -> g.viewRootNames.map { g.getRootView(it) } }

    @Test
    fun contactClipboardVpnAndFolderAlias() {
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        InternalConfigs(app).setContactsEnabled(true)
        InternalConfigs(app).setWidget(2, WidgetItem(0, "", true, null)) // the file browser in slot 2
        val root = Environment.getExternalStorageDirectory()
        File(root, "docs").mkdirs()
        // Written in the same second, as a user's files often are.
        for (name in listOf("a.txt", "b.txt", "todo.txt")) File(root, "docs/$name").apply { writeText("") }.setLastModified(1_700_000_000_000)
        File(root, "docs/pic.png").outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(root, "readme.txt").writeText("read me first")
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", "https://x.org"))
        val home = HomeDriver.startHome()

        // A long press on the folder (and on a file) in the widget, "Add as alias" in its menu; "/docs" then opens it in a window.
        val rv = home.findViewById<RecyclerView>(ViewIds.filesystem_recyclerView)
        for (name in listOf("docs", "readme.txt")) {
            HomeDriver.idleUntil { HomeDriver.views(rv).any { it is TextView && it.text == name } }
            val row = HomeDriver.views(rv).first { it is TextView && it.text == name }.parent as View
            val (t, x, y) = Triple(SystemClock.uptimeMillis(), row.left + row.width / 2f, row.top + row.height / 2f)
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
            HomeDriver.idle(1_000) // held: a long press
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1_000, MotionEvent.ACTION_UP, x, y, 0))
            val menu = HomeDriver.views(windows().last()).filterIsInstance<ListView>().single()
            val add = (0 until menu.childCount).map { menu.getChildAt(it) }
                .first { r -> HomeDriver.views(r).any { it is TextView && it.text == "Add as alias" } }
            menu.performItemClick(add, menu.indexOfChild(add), 0)
            HomeDriver.idle(500) // the menu closes
        }
        typeAll(home, "/docs")
        HomeDriver.idleUntil { "pic.png" in texts(home) }
        assertTrue(texts(home).toString(), texts(home).containsAll(listOf("file explorer", "a.txt", "b.txt", "todo.txt", "pic.png")))
        // A tap on the picture shows it in the image viewer.
        HomeDriver.touch(shown(home).first { it.text == "pic.png" }.parent as View)
        fun picture() = HomeDriver.views(home.window.decorView).filterIsInstance<ImageView>().lastOrNull { it.id == ViewIds.display_image }?.drawable
        HomeDriver.idleUntil { picture() != null }
        assertTrue(picture() != null)
        // The file alias shows the text file as the file browser does (typed into a window).
        assertTrue("read me first" in typeAll(home, "/readme"))

        typeAll(home, "alice")
        assertEquals("tel:5550101", shadowOf(home).nextStartedActivity.also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString)
        typeAll(home, "vpn")
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(home).nextStartedActivity.action)

        // With the input empty, the copied URL is offered; a tap opens it in the browser window.
        HomeDriver.touch(shown(home).first { it.text == "Go https://x.org" }.parent as View)
        HomeDriver.idle(3_000)
        assertTrue(texts(home).containsAll(listOf("browser", "https://x.org")))
    }

    /** Instant runs the user selected: an intent with the typed text in its data, and a GET to a local server shown in a window. */
    @Test
    fun intentAndHttpInstantRuns() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = "echo ${ex.requestURI.query}".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        val before = InstantRunFactory.getInstantRun()
        before.forEach { it.deselect() }
        fun run(id: Int, exe: PRI, name: String) =
            InstantEntity(PRI("pipe").addId(id).addExecutable(exe.toString()).toString(), name, "", "$name '\$s'")
        val map = run(86, PRI("intent").addParameter("action", Intent.ACTION_VIEW).addParameter("data", "geo:0,0?q=\$s"), "Map")
        val echo = run(87, PRI("http").addParameter("url", "http://127.0.0.1:${server.address.port}/q?s=\$s").addParameter("method", "get"), "Echo")
        try {
            map.select(-2)
            echo.select(-1)
            val home = HomeDriver.startHome()
            typeAll(home, "zqx")
            assertEquals("geo:0,0?q=zqx", shadowOf(home).nextStartedActivity.dataString)
            // The user leaves only the HTTP run selected (what the instant run settings do).
            map.deselect()
            home.onInstantRunChanged(InstantRunChangeEvent())
            assertTrue("Sending HTTP request...." in typeAll(home, "zqx"))
            HomeDriver.idleUntil { "echo s=zqx" in texts(home) }
            assertTrue("echo s=zqx" in texts(home))
        } finally {
            server.stop(0)
            map.deselect(); echo.deselect()
            before.forEach { it.select(it.index) }
        }
    }

    /** A special code that ships with the app opens its image in a window titled with the code. */
    @Test
    fun specialCodeShowsItsImage() {
        val home = HomeDriver.startHome()
        typeAll(home, "wakanda")
        val window = HomeDriver.views(home.findViewById(ViewIds.new_window_place_holder))
        assertTrue("wakanda" in texts(home))
        assertTrue(window.any { it is ImageView && it.id == ViewIds.display_image && it.drawable != null })
    }

    /** With pop-up windows on (the setting), typing opens windows of the built-in plugins the default list names. */
    @Test
    fun typingOpensPopUpWindows() {
        InternalConfigs(app).setWindowTypeEnabled(true)
        val home = HomeDriver.startHome()
        val titles = typeAll(home, "abcdef").filter { it.startsWith("plugin://") }
        assertTrue(titles.isNotEmpty() && titles.all { it == "plugin://10" || it == "plugin://5" })
    }
}

/*
 * Tests that put a widget in Home's slot 2 and check what it shows and does. Each test writes its
 * fixtures (a local HTTP server, files on the emulated external storage, memory info, a sticky
 * battery broadcast) and slot config before HomeDriver.startHome. The video test is the exception:
 * it changes slot 2 after start, through ThemeApplier. drawFrames is shared with the other widget
 * and command tests.
 */
package app.widget

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.BatteryManager
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.liulishuo.filedownloader.services.FileDownloadService
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import com.sun.net.httpserver.HttpServer
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import settings.ThemeApplier
import java.io.File
import java.net.InetSocketAddress

/** Draws Home's frames for [millis], as the screen does: the slot frames' opening animation runs in onDraw. */
internal fun drawFrames(home: Home, millis: Long = 4_000) {
    val decor = home.window.decorView
    // The bitmap takes the decor view's current size, and Bitmap.createBitmap throws on a zero
    // width or height, so Home must already be laid out.
    val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
    // Each pass draws once and then idles 40 ms, so the default 4000 ms gives 100 draws. Integer
    // division means a millis below 40 draws nothing.
    repeat((millis / 40).toInt()) { decor.draw(canvas); HomeDriver.idle(40) }
}

/** Widgets in Home's slots, as the slot picker saves them: each shows and does its job. */
@RunWith(RobolectricTestRunner::class)
class SlotWidgetsTest {

    /**
     * This is the Robolectric application; InternalConfigs and the permission and service shadows
     * are all reached through it.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * This writes the slot's WidgetItem into the stored configs, so it has to run before
     * HomeDriver.startHome for Home to build that widget.
     */
    private fun pick(slot: Int, item: WidgetItem) = InternalConfigs(app).setWidget(slot, item)

    /**
     * Slot 2's widget is found by the console_container id.
     */
    private fun slot2(home: Home) = home.findViewById<ViewGroup>(ViewIds.console_container)

    /**
     * This collects the text of every TextView under v, hidden ones included.
     */
    private fun texts(v: View) = HomeDriver.views(v).filterIsInstance<TextView>().map { it.text.toString() }

    /** The video widget as a theme places it (ThemeApplier's console widgets): its video is downloaded and reaches the player. */
    @Test
    fun theVideoWidgetAThemePlacesDownloadsAndPlaysItsVideo() {
        // Port 0 lets the system pick a free port, which is read back through server.address.port
        // when the video URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers 200 with four zero bytes, and the declared length of 4 matches the
        // body.
        server.createContext("/") { ex -> ex.sendResponseHeaders(200, 4); ex.responseBody.use { it.write(ByteArray(4)) } }
        server.start()
        // The system binds the downloader's service, as a device does.
        val service = FileDownloadService.SeparateProcessService::class.java
        // bindService for the downloader's service then connects to the binder of a real service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, service), Robolectric.setupService(service).onBind(null))
        val home = HomeDriver.startHome()
        // The theme used is the second entry of themes.json, with its cConfigs string parsed as
        // JSON. Its widgetSlot2 is then replaced by widget 23 with a videoUrl on the local server.
        val theme = JSONObject(JSONArray(home.assets.open("themes.json").reader().readText()).getJSONObject(1).getString("cConfigs"))
        val slot = JSONObject().put("id", 23).put("configs", JSONObject().put("videoUrl", "http://127.0.0.1:${server.address.port}/hud.mp4"))
        ThemeApplier.applyThemeString(home, theme.put("widgetSlot2", slot).toString(), "")
        val player = HomeDriver.views(slot2(home)).filterIsInstance<VideoView>().single()
        HomeDriver.idleUntil { shadowOf(player).videoPath != null }
        server.stop(0)
        // The player is expected to get the downloaded file in filesDir, named after the URL's
        // last segment: hud.mp4.
        assertEquals(File(app.filesDir, "hud.mp4").path, shadowOf(player).videoPath)
    }

    @Test
    fun fileBrowserListsTheStorageAndOpensAFolder() {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        val root = Environment.getExternalStorageDirectory()
        // Only these two entries sit at the storage root, so the root listing must be exactly
        // Music and notes.txt.
        File(root, "Music/song.mp3").apply { parentFile!!.mkdirs(); writeText("") }
        File(root, "notes.txt").writeText("hi")
        // Widget id 0 is the file browser, as WidgetFactoryTest maps it.
        pick(2, WidgetItem(0, "", true, null))
        val home = HomeDriver.startHome()
        val rv = home.findViewById<RecyclerView>(ViewIds.filesystem_recyclerView)
        HomeDriver.idleUntil { texts(rv).isNotEmpty() }
        assertEquals(setOf("Music", "notes.txt"), texts(rv).toSet())
        HomeDriver.touch(HomeDriver.views(rv).first { it is TextView && it.text == "Music" }.parent as View)
        // The "/.." row appears only once the listing is inside a folder, so waiting for it waits
        // for the folder to open.
        HomeDriver.idleUntil { "/.." in texts(rv) }
        assertEquals(setOf("/..", "song.mp3"), texts(rv).toSet())
        // "/.." goes up to the storage again, list and title.
        HomeDriver.touch(HomeDriver.views(rv).first { it is TextView && it.text == "/.." }.parent as View)
        HomeDriver.idleUntil { "notes.txt" in texts(rv) }
        assertEquals(setOf("Music", "notes.txt"), texts(rv).toSet())
        assertTrue(texts(slot2(home)).toString(), root.path in texts(slot2(home)))
    }

    @Test
    fun systemStatusShowsBatteryAndMemory() {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // availMem 1000 of totalMem 4000 is the "25" the widget is expected to show.
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4000; availMem = 1000 })
        // The broadcast is sticky, so the widget receives level 42 of scale 100 when it registers
        // after Home starts.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100))
        pick(2, WidgetItem(1, "", true, null))
        val home = HomeDriver.startHome()
        assertTrue(texts(slot2(home)).containsAll(listOf("42", "25")))
    }
}

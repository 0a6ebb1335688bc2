package app.widget

import android.app.ActivityManager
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
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Draws Home's frames for [millis], as the screen does: the slot frames' opening animation runs in onDraw. */
internal fun drawFrames(home: Home, millis: Long = 4_000) {
    val decor = home.window.decorView
    val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
    repeat((millis / 40).toInt()) { decor.draw(canvas); HomeDriver.idle(40) }
}

/** Widgets in Home's slots, as the slot picker saves them: each shows and does its job. */
@RunWith(RobolectricTestRunner::class)
class SlotWidgetsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun pick(slot: Int, item: WidgetItem) = InternalConfigs(app).setWidget(slot, item)

    private fun slot2(home: Home) = home.findViewById<ViewGroup>(ViewIds.console_container)

    private fun texts(v: View) = HomeDriver.views(v).filterIsInstance<TextView>().map { it.text.toString() }

    @Test
    fun fileBrowserListsTheStorageAndOpensAFolder() {
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO")
        val root = Environment.getExternalStorageDirectory()
        File(root, "Music/song.mp3").apply { parentFile!!.mkdirs(); writeText("") }
        File(root, "notes.txt").writeText("hi")
        pick(2, WidgetItem(0, "", true, null))
        val home = HomeDriver.startHome()
        val rv = home.findViewById<RecyclerView>(ViewIds.filesystem_recyclerView)
        HomeDriver.idleUntil { texts(rv).isNotEmpty() }
        assertEquals(setOf("Music", "notes.txt"), texts(rv).toSet())
        HomeDriver.touch(HomeDriver.views(rv).first { it is TextView && it.text == "Music" }.parent as View)
        HomeDriver.idleUntil { "/.." in texts(rv) }
        assertEquals(setOf("/..", "song.mp3"), texts(rv).toSet())
    }

    @Test
    fun systemStatusShowsBatteryAndMemory() {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4000; availMem = 1000 })
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100))
        pick(2, WidgetItem(1, "", true, null))
        val home = HomeDriver.startHome()
        assertTrue(texts(slot2(home)).containsAll(listOf("42", "25")))
    }
}

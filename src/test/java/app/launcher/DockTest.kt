/*
 * Exercises the dock shown in the keyboard's place when input method 2 is saved. The tests send
 * raw touch events to Home's views and pick items from the latest popup menu or dialog. One test
 * adds an app from the drawer, opens it from the dock and removes it. The other sets a gallery
 * image as the dock background and reaches the system wallpaper chooser. Each helper waits on
 * HomeDriver.idle after its gesture, so the next lookup sees the result.
 */
package app.launcher

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.settings.ConfigDialog2
import app.widget.drawFrames
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ss.berris.HomeDriver
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The dock (input method "None": the apps folder in the keyboard's place), its menus, and the image and wallpaper picks it reaches. */
@RunWith(RobolectricTestRunner::class)
class DockTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Moves a finger on [view] through [ys], 10 ms apart. */
    private fun swipe(view: View, ys: List<Float>) {
        // All events share t as their down time. Move i is stamped 10·(i+1) ms later and the up
        // comes at 10 times the number of ys. Four ys give moves at 10, 20 and 30 ms and the up at
        // 40 ms.
        val t = SystemClock.uptimeMillis()
        // The finger stays at the view's horizontal centre, so only y changes.
        val x = view.width / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, ys.first(), 0))
        ys.drop(1).forEachIndexed { i, y -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * (i + 1), MotionEvent.ACTION_MOVE, x, y, 0)) }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * ys.size, MotionEvent.ACTION_UP, x, ys.last(), 0))
        HomeDriver.idle(500)
    }

    /** The row of [list] that shows [text]. */
    private fun row(list: RecyclerView, text: String): View {
        // Takes the first TextView under the list whose text equals the given string, then climbs
        // to the list's direct child that holds it. It throws if no text matches.
        var row = HomeDriver.views(list).first { it is TextView && it.text == text }
        while (row.parent !== list) row = row.parent as View
        return row
    }

    private fun longPress(list: RecyclerView, text: String) {
        val row = row(list, text)
        val t = SystemClock.uptimeMillis()
        // The row's left and top are relative to its parent, the list, so this centre is in the
        // list's own coordinates, as dispatchTouchEvent on the list needs.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        // Idling a second between down and up, with matching event times, makes the touch last
        // long enough to count as a long press.
        HomeDriver.idle(1000)
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0))
        HomeDriver.idle(300)
    }

    /** Picks the item [id] of the popup menu on screen. */
    private fun menu(id: Int) {
        // Reads the application's latest popup window, so the menu must have been opened just
        // before. The item is found by its menu id, not by its place.
        val list = HomeDriver.views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<ListView>().first()
        val position = (0 until list.count).first { (list.adapter.getItem(it) as MenuItem).itemId == id }
        // getChildAt uses the adapter position as a child index, which holds only while the list's
        // children start at position zero.
        list.performItemClick(list.getChildAt(position), position, 0)
        HomeDriver.idle(1000)
    }

    /**
     * Unlike the other helpers, this keeps only text views that are shown.
     */
    private fun texts(v: View) = HomeDriver.views(v).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    @Test
    fun anAppAddedFromTheDrawerShowsInTheDockOpensFromItAndIsRemoved() {
        // Registers a launcher activity labelled Notes with the shadow package manager, so the
        // drawer has an app to list.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.x.notes"; name = "org.x.notes.Main"; nonLocalizedLabel = "Notes" } })
        InternalConfigs(app).setInputMethod(2) // "None": the dock stands where the keyboard was
        val home = HomeDriver.startHome()
        val dock = home.findViewById<ViewGroup>(R.id.bottom_vp)
        // The ys climb by 50, 100 and then 150 px in 10 ms steps, a speeding-up swipe. drawFrames
        // then lets the panel settle before its state is read.
        swipe(dock.getChildAt(0), listOf(400f, 350f, 250f, 100f)) // a fast swipe up opens the drawer
        drawFrames(home, 1_000)
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, home.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanel).panelState)

        longPress(home.findViewById(R.id.app_drawer), "Notes")
        // The drawer row's add item puts Notes in the dock folder. Later, add_or_remove on the
        // folder row takes it out.
        menu(R.id.add)
        drawFrames(home, 1_000)
        val folder = dock.findViewById<RecyclerView>(R.id.apps_folder_recyclerView)
        assertTrue(texts(folder).toString(), "Notes" in texts(folder))

        // nextStartedActivity takes the started intent off the shadow's queue, and its component
        // must be the Notes main activity.
        HomeDriver.touch(row(folder, "Notes"))
        assertEquals("org.x.notes.Main", shadowOf(home).nextStartedActivity?.component?.className)
        longPress(folder, "Notes")
        menu(R.id.add_or_remove)
        HomeDriver.idle(500)
        assertFalse("Notes" in texts(folder))
    }

    @Test
    fun theDockMenuSetsAGalleryImageAsItsBackgroundAndItsSettingsOpenTheSystemWallpaperPicker() {
        InternalConfigs(app).setInputMethod(2)
        // The permission is granted as if allowed before, so the file button is expected to lead
        // straight to the content picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES) // the user let it read photos before
        val home = HomeDriver.startHome()
        val dock = home.findViewById<ViewGroup>(R.id.bottom_vp)
        fun dockMenu(id: Int) {
            // The dock's config button is matched by either of two ids.
            HomeDriver.views(dock).first { it.id == R.id.config_button_layout || it.id == R.id.btn_config }.performClick()
            menu(id)
        }
        dockMenu(R.id.change_background)
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<View>(R.id.btn_from_file).performClick()
        // The file button is expected to start a GET_CONTENT request for a result. The test
        // answers it with the Uri of a real 8 by 8 PNG written into filesDir.
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = File(app.filesDir, "dock.png")
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivering RESULT_OK with that Uri should save its path as dockBackground and close the
        // picker dialog.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        HomeDriver.idle(1000)
        assertEquals(image.path, InternalConfigs(app).dockBackground)
        assertFalse(picker.isShowing)
        val background = dock.findViewById<ImageView>(R.id.background)
        // Waits until the image view has a drawable, then draws frames so the opening animation
        // finishes before isShown is checked.
        HomeDriver.idleUntil { background.drawable != null }
        drawFrames(home) // the dock's opening animation
        assertTrue(background.isShown && background.drawable != null)

        dockMenu(R.id.settings) // the dock settings, where the wallpaper dialog offers the system picker
        // The settings dialog must be a ConfigDialog2, otherwise the cast throws.
        val rows = (ShadowDialog.getLatestDialog() as ConfigDialog2).findViewById<RecyclerView>(R.id.recyclerView)
        HomeDriver.idle(300)
        row(rows, home.getString(R.string.config_wallpaper)).performClick()
        HomeDriver.idle(500)
        // The wallpaper row opens a further dialog. Its system button should start a chooser that
        // wraps an ACTION_SET_WALLPAPER intent.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_from_system).performClick()
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SET_WALLPAPER, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }
}

/*
 * Sets VIP and saves meta widget 13 with a 100 by 100 top-left corner in slot 0, then starts Home.
 * The test long-presses that corner to change it through the catalogue dialog to widget 6, then
 * sets the widget's width from its config dialog. Each result is checked in the saved widget JSON
 * and in the corner's views.
 */
package app.meta

import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.widget.WidgetItem
import com.ss.berris.HomeDriver
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/** A corner meta widget on Home: changed from the catalogue of meta widgets, then resized from its config dialog. */
@RunWith(RobolectricTestRunner::class)
class MetaWidgetTest {

    /**
     * Down and up land at the same point, with the hold idled between them, then a second of idle
     * follows. A 1500 ms hold acts as a long press and 50 ms as a tap.
     */
    private fun touch(view: View, x: Float, y: Float, hold: Long) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        HomeDriver.idle(hold)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0))
        HomeDriver.idle(1000)
    }

    /**
     * position is an index among the laid-out children, not an adapter position. The touch goes to
     * the row's centre in the list's coordinates.
     */
    private fun touchRow(list: RecyclerView, position: Int) =
        list.getChildAt(position).let { touch(list, it.left + it.width / 2f, it.top + it.height / 2f, 50) }

    private fun menu(title: Int) {
        val app = RuntimeEnvironment.getApplication()
        val list = HomeDriver.views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<ListView>().first()
        // The menu item is matched by its title text, so the check follows the resource string in
        // the current locale.
        val position = (0 until list.count).first { (list.adapter.getItem(it) as MenuItem).title == app.getString(title) }
        list.performItemClick(list.getChildAt(position), position, 0)
        HomeDriver.idle(1000)
    }

    @Test
    fun aCornerWidgetIsChangedFromTheCatalogueAndResized() {
        val app = RuntimeEnvironment.getApplication()
        ConfigStore(app).setVip(true)
        val corner = JSONObject("""{"top_left":{"id":0,"configs":{"width":100,"height":100}}}""")
        InternalConfigs(app).setWidget(0, WidgetItem(13, "", false, corner))
        val home = HomeDriver.startHome()
        val topLeft = home.findViewById<ViewGroup>(ViewIds.top_left)

        touch(topLeft.getChildAt(0), 10f, 10f, 1500)
        menu(R.string.meta_widget_change)
        val catalogue = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // The catalogue must list every widget WidgetLoader returns, and each of its image views
        // must have a drawable.
        assertEquals(WidgetLoader.loadWidgets().size, catalogue.adapter!!.itemCount)
        assertTrue(HomeDriver.views(catalogue).filterIsInstance<ImageView>().all { it.drawable != null })
        // Widget 6 is found by id. After scrolling, its child index is its adapter position minus
        // that of the first laid-out child, so position 9 with a first child at 7 gives index 2.
        val clock = WidgetLoader.loadWidgets().indexOfFirst { it.id == 6 }
        catalogue.scrollToPosition(clock)
        HomeDriver.idle(200)
        touchRow(catalogue, clock - (catalogue.getChildAdapterPosition(catalogue.getChildAt(0))))

        // Re-reads the saved widget on each call, so it reflects the latest save.
        val saved = { InternalConfigs(app).getWidget(0).configs!!.getJSONObject("top_left") }
        assertEquals(6, saved().getInt("id"))
        // Once changed, the corner shows a time as two digits, colon, two digits, colon, two
        // digits.
        assertTrue(HomeDriver.views(topLeft).any { it is TextView && it.text.matches(Regex("\\d\\d:\\d\\d:\\d\\d")) })

        touch(topLeft.getChildAt(0), 10f, 10f, 1500)
        menu(R.string.meta_widget_config)
        val config = ShadowDialog.getLatestDialog()
        // The first config row opens the width dialog. Choosing its width option and pressing
        // update in both dialogs should save width -1, the value of MATCH_PARENT, and give the
        // corner's child that layout width.
        touchRow(config.findViewById(R.id.recyclerView), 0)
        val width = ShadowDialog.getLatestDialog()
        width.findViewById<View>(R.id.input_width_selection).performClick()
        width.findViewById<View>(R.id.btn_update).performClick()
        config.findViewById<View>(R.id.btn_update).performClick()
        HomeDriver.idle(500)
        assertEquals(-1, saved().getJSONObject("configs").getInt("width"))
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, topLeft.getChildAt(0).layoutParams.width)
    }
}

package widgets.select

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.berris.HomeDriver
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The widget picker as Home opens it for an empty slot: Home's config button, then the slot's row. */
@RunWith(RobolectricTestRunner::class)
class WidgetSelectDialogTest {

    /** Taps the picker row at [position] as a finger does (the picker listens to touches). */
    private fun touch(list: RecyclerView, position: Int) {
        HomeDriver.touch(list.getChildAt(position))
        HomeDriver.idle(1000)
    }

    @Test
    fun aLockedWidgetPickedForAnEmptySlotAsksForAnAdThenFillsTheSlot() {
        val home = HomeDriver.startHome()
        home.findViewById<View>(R.id.btn_config).performClick()
        HomeDriver.idle(500)
        val dock = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        var row: View = HomeDriver.views(dock).filterIsInstance<TextView>().first { it.text == home.getString(R.string.title_widget_slot1) }
        while (row.parent !== dock) row = row.parent as View
        row.performClick()
        HomeDriver.idle(1000)
        val picker = ShadowDialog.getLatestDialog()
        // Each tile shows its own preview.
        val tiles = HomeDriver.views(picker.findViewById(R.id.recyclerView)).filterIsInstance<ImageView>()
        val previews = tiles.map { it.drawable!!.constantState }
        assertTrue(previews.size > 1 && previews.toSet().size == previews.size)
        touch(picker.findViewById(R.id.recyclerView), 0)

        // Not paid for and no store to buy in: the rewarded ad is offered, nothing is applied yet.
        val ad = ShadowDialog.getLatestDialog()
        // The widget offer, with the picked widget's preview.
        assertTrue(HomeDriver.views(ad.window!!.decorView).any { it is TextView && it.text == home.getString(R.string.watch_ad_to_apply_widget) })
        assertEquals(previews[0], ad.findViewById<ImageView>(R.id.preview).drawable.constantState)
        val button = ad.findViewById<View>(R.id.btn_earn_points)
        assertEquals(-1, InternalConfigs(home).getWidget(0).widgetId)
        button.performClick()
        HomeDriver.idle(3000)
        button.performClick()
        HomeDriver.idle(1000)

        assertFalse(ad.isShowing || picker.isShowing)
        assertEquals(0, InternalConfigs(home).getWidget(0).widgetId)
        val slot = HomeDriver.views(home.findViewById(app.res.ViewIds.widgetLayout))
        assertTrue(slot.any { it is TextView && it.isShown && it.text == "/slot/0/" })
    }
}

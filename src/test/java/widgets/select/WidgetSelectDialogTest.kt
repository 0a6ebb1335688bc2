package widgets.select

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import app.widget.WidgetItem
import app.widget.WidgetType
import com.ss.berris.home.Home
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WidgetSelectDialogTest {

    private val home = Robolectric.buildActivity(Home::class.java).setup().get()

    /**
     * Opens a picker over a free widget (7) and a locked one (8) whose pick is saved to slot 2, as
     * Home.selectWidget saves it, and taps the row at [position]. Returns the picker.
     */
    private fun tap(position: Int): Dialog {
        val picker = object : WidgetSelectDialog(home) {
            override fun getWidgets(): List<WidgetType> =
                listOf(WidgetItem(7, "", true, null), WidgetItem(8, "", false, null))
        }
        picker.select { InternalConfigs(home).setWidget(2, it as WidgetItem) }
        val dialog = ShadowDialog.getLatestDialog()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val rv = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        val row = rv.getChildAt(position)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun aFreeWidgetPickedIsSavedToItsSlot() {
        val picker = tap(0)
        assertEquals(7, InternalConfigs(home).getWidget(2).widgetId)
        assertFalse(picker.isShowing)
    }

    @Test
    fun aLockedWidgetAsksForAPurchaseOrAnAdInsteadOfApplying() {
        val picker = tap(1)
        assertEquals(-1, InternalConfigs(home).getWidget(2).widgetId)
        val asked = ShadowDialog.getLatestDialog()
        assertNotSame(picker, asked)
        assertTrue(asked.isShowing)
    }
}

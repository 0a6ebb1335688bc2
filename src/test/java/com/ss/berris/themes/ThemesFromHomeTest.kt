/*
 * Drives Home under Robolectric to check what its dock settings dialog offers. It covers a
 * wallpaper colour picked from the colour plate, a theme applied after watching an ad, and the
 * console style and result view grids. It also checks the applied-themes report that analytics
 * receives when Home resumes. Each test starts Home through HomeDriver, clicks through whichever
 * dialog was shown last, and idles the main looper between steps so posted work and delays finish.
 * Only then do the assertions read ConfigStore and InternalConfigs.
 */
package com.ss.berris.themes

import ads.logging.AnalyticsListener
import ads.logging.AnalyticsManager
import android.app.Dialog
import android.content.Context
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.flask.colorpicker.ColorPickerView
import com.ss.berris.HomeDriver
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.json.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Test
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Themes and wallpaper as Home offers them: its settings button (the dock settings dialog). */
@RunWith(RobolectricTestRunner::class)
class ThemesFromHomeTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * This is always the most recently shown dialog, so each call after a click picks up what that
     * click opened, even while earlier dialogs still show.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Clicks the row of [list] whose texts include [text]. */
    private fun clickRow(list: RecyclerView, text: String) {
        // Idles first so the list has laid out its rows; childCount counts only bound rows, so a
        // row not laid out is not found and first throws NoSuchElementException.
        HomeDriver.idle(300)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { row -> HomeDriver.views(row).any { (it as? TextView)?.text?.toString() == text } }
            .performClick()
        HomeDriver.idle(500)
    }

    @Test
    fun aWallpaperColourIsPickedFromTheDockSettingsAndAppliedThemesAreReported() {
        // Only plain event names are collected; the listener drops labelled and parameterised
        // events.
        val events = ArrayList<String>()
        AnalyticsManager.addListeners(object : AnalyticsListener {
            override fun onEvent(c: Context?, e: String?) { events.add("$e") }
            override fun onEventWithLabel(c: Context?, e: String?, l: String?) {}
            override fun onEventWithParams(c: Context?, e: String?, l: String?, v: String?) {}
            override fun onResume(c: Context?) {}
            override fun onPause(c: Context?) {}
        })
        val home = HomeDriver.startHome()
        // Right after start no APCount_ event has been sent, so any later one must come from the
        // resume below.
        assertTrue(events.none { it.startsWith("APCount_") })
        // An hour after the time Home stored, Home is shown again.
        val records = context.getSharedPreferences("${context.packageName}.records", 0)
        val key = "campaign_time_report_applied_themes_count"
        // Moves the stored time back one hour so the report counts as due, while a missing value
        // stays 0; for example, a stored 10_000_000 becomes 6_400_000.
        records.edit().putLong(key, records.getLong(key, 0).let { if (it == 0L) 0L else it - 3600_000 }).commit()
        // Pausing then resuming Home is what makes it check the stored time and send the report.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(home); callActivityOnResume(home) }
        assertTrue(events.toString(), events.any { it.startsWith("APCount_") })

        home.findViewById<View>(R.id.btn_config).performClick()
        HomeDriver.idle(300)
        // The dock settings (as every MGDialog) take a dialog's minimum width, not their content's.
        assertTrue(dialog().window!!.decorView.width > home.window.decorView.width / 2)
        clickRow(dialog().findViewById(R.id.recyclerView), home.getString(R.string.config_wallpaper))
        dialog().findViewById<View>(R.id.btn_from_plate).performClick()
        val picker = dialog()
        // The colour the picker holds when apply is pressed; the final assertion expects
        // ConfigStore to hold exactly this Int as its decimal string.
        val colour = picker.findViewById<ColorPickerView>(R.id.colorPicker).selectedColor
        picker.findViewById<View>(R.id.btn_apply).performClick()
        HomeDriver.idle(1000)

        assertEquals("$colour", ConfigStore(home).loadCurrentTheme())
    }

    /**
     * Uses HomeDriver.touch rather than performClick, with idles before and after so the row
     * exists and the touch's work has run.
     */
    private fun tap(list: RecyclerView, position: Int) {
        HomeDriver.idle(300)
        HomeDriver.touch(list.getChildAt(position))
        HomeDriver.idle(500)
    }

    @Test
    fun aThemeChosenOnHomeIsAppliedAfterAnAd() {
        val home = HomeDriver.startHome()
        home.findViewById<View>(R.id.btn_config).performClick()
        // Clicking the row titled by title_widget_slot1 leads to a dialog that holds the themeRv
        // list.
        clickRow(dialog().findViewById(R.id.recyclerView), home.getString(R.string.title_widget_slot1))
        val themes = dialog().findViewById<RecyclerView>(R.id.themeRv)
        val theme = (themes.adapter as BaseQuickAdapter<*, *>).getItem(0) as Theme2
        tap(themes, 0)
        val offer = dialog()
        offer.findViewById<View>(R.id.btn_earn_points).performClick() // watch the ad
        HomeDriver.idle(3000)
        offer.findViewById<View>(R.id.btn_earn_points).performClick() // apply
        HomeDriver.idle(1000)

        // Once the theme is applied, the offer dialog is no longer showing.
        assertFalse(offer.isShowing)
        val configs = JSONObject(theme.configs)
        assertEquals(configs.getString("wallpaper"), ConfigStore(home).loadCurrentTheme())
        assertEquals(configs.getInt("consoleStyle"), InternalConfigs(home).consoleStyle)
        // Applied theme ids are kept in one string, each id followed by ';', so the check includes
        // the separator to match a whole id.
        assertTrue(InternalConfigs(home).appliedThemesIds.contains("${theme.sId};"))
    }

    /** The console style and result view grids (Home.config, which no view of the app calls yet) show every cell and outline the picked one. */
    @Test
    fun theConsoleStyleAndResultViewGridsShowEveryCellAndOutlineThePickedOne() {
        val home = HomeDriver.startHome()
        // Both grids get the same checks; each dialog is dismissed so that the next latest dialog
        // is the new grid.
        for (grid in listOf(IConfigBridge.CONSOLE, IConfigBridge.RESULT)) {
            home.config(grid)
            val cells = dialog().findViewById<RecyclerView>(R.id.tutorial_rv)
            // Cell 1 is tapped rather than cell 0, so the outline has to follow the tap.
            tap(cells, 1)
            val views = (0 until cells.childCount).map { cells.getChildAt(it) }
            assertTrue(views.all { it.findViewById<View>(R.id.item_image).isShown })
            // Exactly one cell shows its boundary: the indices with a shown boundary must be [1].
            assertEquals(listOf(1), views.indices.filter { views[it].findViewById<View>(R.id.item_boundary).isShown })
            dialog().dismiss()
        }
    }
}

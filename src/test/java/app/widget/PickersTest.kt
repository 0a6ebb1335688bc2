package app.widget

import android.graphics.Rect
import android.os.SystemClock
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.app.AlertDialog
import com.flask.colorpicker.ColorPickerView
import com.ss.aris.open.console.functionality.ITextureAris
import androidx.recyclerview.widget.RecyclerView
import app.res.ViewIds
import app.home.feed.ConfigListLoader
import config.RemoteConfig
import cn.leancloud.LCObject
import com.ss.arison.plugins.PluginManager
import com.ss.berris.HomeDriver
import com.ss.berris.home.Home
import com.ss.globe.view.GlobeView
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The pickers Home opens: a plugin group slot's plugin picker, the background catalogue, the dock settings' colour picker. */
@RunWith(RobolectricTestRunner::class)
class PickersTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun press(view: View, hold: Long, x: Float = view.width / 2f, y: Float = view.height / 2f) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        HomeDriver.idle(hold)
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, x, y, 0))
        HomeDriver.idle(1000)
    }

    private fun menu(title: Int) {
        val list = HomeDriver.views(shadowOf(app).latestPopupWindow.contentView).filterIsInstance<ListView>().first()
        val position = (0 until list.count).first { (list.adapter.getItem(it) as MenuItem).title == app.getString(title) }
        list.performItemClick(list.getChildAt(position), position, 0)
        HomeDriver.idle(1000)
    }

    /** The picker's list, scrolled to [position]; returns that row. */
    private fun row(list: RecyclerView, position: Int): View {
        list.scrollToPosition(position)
        HomeDriver.idle(200)
        return list.getChildAt(position - list.getChildAdapterPosition(list.getChildAt(0)))
    }

    /** Home, all unlocked, with slot 2 a group of two plugins (20 and 21). */
    private fun startHomeWithAPluginGroup(): Home {
        ConfigStore(app).setVip(true)
        InternalConfigs(app).setWidget(2, WidgetItem(14, "", true, JSONObject("""{"slot0": 20, "slot1": 21}""")))
        val home = HomeDriver.startHome()
        drawFrames(home)
        return home
    }

    /** The frame of the group's first plugin. */
    private fun firstPluginSlot(home: Home) = (HomeDriver.views(home.findViewById(ViewIds.console_container))
        .first { it is ViewGroup && it.childCount == 2 && it.getChildAt(0) is FrameLayout } as ViewGroup).getChildAt(0) as ViewGroup

    @Test
    fun aPluginPickedForAGroupSlotIsSavedAndTheGlobeShowsInTheThemeColour() {
        val home = startHomeWithAPluginGroup()
        val group = home.findViewById<ViewGroup>(ViewIds.console_container)
        press(firstPluginSlot(home).getChildAt(0), 1500) // on the first plugin
        menu(R.string.plugin_change)
        val catalogue = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        HomeDriver.idle(300)
        assertEquals(PluginManager.getPlugins().size, catalogue.adapter!!.itemCount)
        for (served in listOf(32, 42)) { // the served plugins show their previews too
            val tile = row(catalogue, PluginManager.getPlugins().indexOfFirst { it.pluginId == served })
            assertNotNull(tile.findViewById<ImageView>(R.id.widget_image).drawable)
        }
        HomeDriver.touch(row(catalogue, PluginManager.getPlugins().indexOfFirst { it.pluginId == 2 }))

        assertEquals(2, InternalConfigs(app).getWidget(2).configs!!.getInt("slot0"))
        val globe = HomeDriver.views(group).filterIsInstance<GlobeView>().single()
        assertTrue(globe.isShown)
        assertEquals("file:///android_asset/globe/globe.html", shadowOf(globe).lastLoadedUrl)
        // The page finishes loading: the colour asked for meanwhile reaches it.
        shadowOf(globe).webViewClient.onPageFinished(globe, "file:///android_asset/globe/globe.html")
        val colour = Integer.toHexString(home.textColor).substring(2, 8)
        assertEquals("javascript:changeGlobeThemeColor('#$colour')", shadowOf(globe).lastLoadedUrl)
    }

    /** A finger held on [view] where none of its children takes the touch (a folder plugin is all app icons). */
    private fun hold(view: View, hold: Long) {
        val t = SystemClock.uptimeMillis()
        val listener = shadowOf(view).onTouchListener
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        HomeDriver.idle(hold)
        listener.onTouch(view, MotionEvent.obtain(t, t + hold, MotionEvent.ACTION_UP, 1f, 1f, 0))
        HomeDriver.idle(1000)
    }

    /**
     * Every entry of the plugin picker (a group slot's plugin menu) and of slot 2's widget picker (its
     * frame's config button), picked in turn: each is saved and shows in its slot. Left out: ids whose
     * endless animation chain stalls Robolectric's clock (a plain Activity with the same chain stalls
     * too), plugins 18, 19, 37 and 39 (the bars of RingClock, HudStatus, Camo and ProgressGroup) and
     * slot widgets 1 and 27 (meta widget 2 too; no entry here places it).
     */
    @Test
    fun everyPluginAndSlotWidgetPickedThroughHomeShows() {
        val home = startHomeWithAPluginGroup()
        val slot2 = home.findViewById<ViewGroup>(ViewIds.console_container)
        val first = firstPluginSlot(home)
        for ((position, item) in PluginManager.getPlugins().withIndex()) {
            if (item.pluginId in listOf(18, 19, 37, 39)) continue
            val before = first.getChildAt(0)
            hold(before, 1500)
            menu(R.string.plugin_change)
            HomeDriver.touch(row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), position))
            HomeDriver.idle(1000)
            assertEquals(item.pluginId, InternalConfigs(app).getWidget(2).configs!!.getInt("slot0"))
            assertTrue("plugin ${item.pluginId}", first.getChildAt(0) !== before && first.getChildAt(0).isShown)
            if (item.pluginId == 9) // SystemInfo's battery, storage and memory figures lie within the slot
                for (id in listOf(ViewIds.batteryTv, ViewIds.storageTv, ViewIds.memoryTv)) assertTrue(first.findViewById<View>(id).getGlobalVisibleRect(Rect()))
            if (item.pluginId == 2) // the globe's page is among the app's assets and defines what GlobeView calls
                assertTrue(app.assets.open(shadowOf(HomeDriver.views(first).filterIsInstance<GlobeView>().single()).lastLoadedUrl
                    .removePrefix("file:///android_asset/")).reader().readText().contains("function changeGlobeThemeColor("))
        }
        val widgets = ConfigListLoader.loadConfigs(RemoteConfig.gridWidgetsKey())
        for ((position, item) in widgets.withIndex()) {
            if (item.widgetId in listOf(1, 27)) continue
            HomeDriver.views(slot2).single { it.id == ViewIds.config_button_layout }.apply { assertTrue(isShown) }.performClick()
            HomeDriver.idle(300)
            HomeDriver.touch(row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), position))
            drawFrames(home)
            assertEquals(item.widgetId, InternalConfigs(app).getWidget(2).widgetId)
            assertTrue("widget ${item.widgetId}", slot2.findViewById<ViewGroup>(ViewIds.content).getChildAt(0).isShown)
        }
    }

    @Test
    fun aBackgroundPickedFromTheCatalogueIsSavedAndShown() {
        // The catalogue as the server holds it.
        LCObject("Backgrounds").apply {
            put("sId", 7); put("type", "")
            put("imageUrl", "drawable://plugin_globe"); put("compressedUrl", "drawable://plugin_globe")
        }.saveInBackground().blockingFirst()
        InternalConfigs(app).setWidget(2, WidgetItem(42, "", true, JSONObject().put("background", "")))
        val home = HomeDriver.startHome()
        val image = home.findViewById<ImageView>(R.id.location_view)
        press(image.parent as View, 1500)
        menu(R.string.widget_menu_change_background)
        val catalogue = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        HomeDriver.idleUntil { catalogue.childCount > 0 }
        assertEquals(1, catalogue.adapter!!.itemCount)
        HomeDriver.touch(row(catalogue, 0))
        HomeDriver.idle(1500)

        assertEquals("drawable://plugin_globe", InternalConfigs(app).getWidget(2).configs!!.getString("background"))
        assertNotNull(image.drawable)
    }

    /** The row titled [title] of the dock settings, opened from Home's config button. */
    private fun settingsRow(home: android.app.Activity, title: Int): View {
        home.findViewById<View>(R.id.btn_config).performClick()
        val rows = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        HomeDriver.idle(300)
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        HomeDriver.idle(300)
        return HomeDriver.views(rows).first { it is TextView && it.text == home.getString(title) }
            .let { generateSequence(it) { v -> v.parent as? View }.first { v -> v.parent == rows } }
    }

    /** The dock settings: a colour touched in the theme-colour picker shows on Home's keyboard and is kept on OK; the input-method row switches the keyboard. */
    @Test
    fun theDockSettingsColourPickerColoursTheKeyboardAndTheInputMethodRowSwitchesIt() {
        val home = HomeDriver.startHome()
        settingsRow(home, R.string.title_config_theme_color).performClick()
        HomeDriver.idle(500)
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        val wheel = HomeDriver.views(picker.window!!.decorView).filterIsInstance<ColorPickerView>().single()
        press(wheel, 50, wheel.width * 0.8f) // a touch on the wheel off its centre, where it is white
        val colour = wheel.selectedColor
        assertTrue(colour != android.graphics.Color.WHITE)
        val keys = HomeDriver.views(home.findViewById(R.id.keyboard_view)).filterIsInstance<TextView>()
        assertTrue(keys.all { it.currentTextColor == colour })
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        HomeDriver.idle(500)
        assertEquals(colour, InternalConfigs(app).getTextColor(ITextureAris.ColorType.THEME))

        // The input-method row steps from the in-app keyboard to the system's: Home's keyboard goes.
        settingsRow(home, R.string.title_config_input_method).performClick()
        HomeDriver.idle(500)
        assertEquals(1, InternalConfigs(app).getInputMethod())
        assertTrue(home.findViewById<View>(R.id.keyboard_view)?.isShown != true)
    }
}

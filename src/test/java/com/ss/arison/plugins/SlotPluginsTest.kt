/*
 * Starts Home end to end to check plugins shown in a plugin group slot widget and one opened by
 * typing. The widget entry is written to InternalConfigs before Home starts, so Home reads it at
 * boot. Each check walks the view tree for a view that is shown.
 */
package com.ss.arison.plugins

import android.view.ViewGroup
import android.widget.TextView
import app.res.ViewIds
import app.widget.WidgetItem
import app.widget.drawFrames
import com.ss.views.RadarView
import com.ss.berris.HomeDriver
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Plugins on Home: two in the plugin group slot widget (14), one typed through the plugins pipe. */
@RunWith(RobolectricTestRunner::class)
class SlotPluginsTest {

    @Test
    fun pluginsShowInASlotAndThroughThePluginsPipe() {
        // Widget 14 is written at index 2 with slot0 = 20 and slot1 = 21. PluginListTest maps
        // those ids to LinearPlugin and BatteryMemoryPlugin.
        InternalConfigs(RuntimeEnvironment.getApplication()).setWidget(2, WidgetItem(14, "", true, JSONObject("""{"slot0": 20, "slot1": 21}""")))
        val home = HomeDriver.startHome()
        drawFrames(home)
        // The weekday is formatted in English from today's date and must match the text of a shown
        // TextView in the console container.
        val weekday = SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date())
        val slot = HomeDriver.views(home.findViewById<ViewGroup>(ViewIds.console_container))
        assertTrue(slot.any { it is TextView && it.isShown && it.text == weekday })
        HomeDriver.type(home, "radar")
        // The search starts at the decor view, so a shown RadarView counts wherever it sits in the
        // window.
        assertTrue(HomeDriver.views(home.window.decorView).any { it is RadarView && it.isShown })
    }
}

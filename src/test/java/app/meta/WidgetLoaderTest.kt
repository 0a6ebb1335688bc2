package app.meta

import android.widget.FrameLayout
import android.widget.ImageView
import app.widget.WidgetType
import app.widget2.ArcWidget
import app.widget2.BatteryWidget
import app.widget2.CodingWidget
import app.widget2.DateTimeWidget
import app.widget2.EmptyMetaWidget
import app.widget2.HudStatusMetaWidget
import app.widget2.MemoryMetaWidget
import app.widget2.ProgressBarsWidget
import app.widget2.RadarMetaWidget
import app.widget2.RollingCodeWidget
import app.widget2.SpinWidget
import app.widget2.StatusCircleWidget
import app.widget2.SystemInfoMetaWidget
import app.widget2.TrackingWidget
import com.ss.aris.open.console.impl.AdvanceConsole
import hacker.world.jarvis.ai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class WidgetLoaderTest {

    private val context = RuntimeEnvironment.getApplication()

    /** A console that answers nothing: building a widget only keeps it. */
    private val console = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdvanceConsole::class.java)) { _, _, _ -> null } as AdvanceConsole

    @Test
    fun theShippedCatalogueListsTheMetaWidgetsWithTheirSizes() {
        val widgets = WidgetLoader.loadWidgets()
        assertEquals(listOf(0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14), widgets.map { it.id })
        assertTrue(widgets.all { it.configs!!.getInt("width") == 100 && it.configs.getInt("height") == 100 })
        assertTrue(widgets.all { it.type == WidgetType.metaType() && !it.isEnabled })
        assertEquals("drawable://preview_meta_spin4", widgets.first { it.id == 12 }.key)
    }

    @Test
    fun eachCatalogueEntryBuildsItsWidgetWithTheArtItNames() {
        val built = WidgetLoader.loadWidgets().map { WidgetLoader.createWidgetView(it, context, console)!! }
        assertEquals(listOf(EmptyMetaWidget::class, ArcWidget::class, ProgressBarsWidget::class, BatteryWidget::class,
                CodingWidget::class, DateTimeWidget::class, SystemInfoMetaWidget::class, HudStatusMetaWidget::class,
                MemoryMetaWidget::class, RadarMetaWidget::class, RollingCodeWidget::class, SpinWidget::class,
                StatusCircleWidget::class, TrackingWidget::class), built.map { it::class })

        val spin = built.first { it is SpinWidget }.createView(FrameLayout(context))
        assertNotNull(spin.findViewById<ImageView>(R.id.spin_base_layer).drawable)
        assertNotNull(spin.findViewById<ImageView>(R.id.spin_background).drawable)
    }
}

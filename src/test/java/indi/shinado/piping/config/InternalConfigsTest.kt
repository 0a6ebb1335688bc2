package indi.shinado.piping.config

import android.graphics.Color
import app.widget.WidgetItem
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InternalConfigsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aSettingWrittenIsReadBackThroughANewInstance() {
        val configs = InternalConfigs(context)
        configs.textSize = 14
        configs.setTextColor(ColorType.THEME, Color.RED)
        configs.setWidget(2, WidgetItem(7, "", true, null))

        val again = InternalConfigs(context, context.packageName)
        assertEquals(14, again.textSize)
        assertEquals(Color.RED, again.getTextColor(ColorType.THEME))
        assertEquals(7, again.getWidget(2).widgetId)
    }

    @Test
    fun aFirstTimeFlagIsTrueOnce() {
        assertTrue(InternalConfigs(context).isFirstTimeUsing("tutorial"))
        assertFalse(InternalConfigs(context).isFirstTimeUsing("tutorial"))
    }

    @Test
    fun defaultsRenderWhiteAndGreenTextOfAReadableSize() {
        val configs = InternalConfigs(context)
        assertEquals(11, configs.textSize)
        assertEquals(Color.WHITE, configs.getTextColor(ColorType.BASE))
        assertEquals(Color.GREEN, configs.getTextColor(ColorType.THEME))
        assertEquals(-1, configs.getWidget(0).widgetId)
        assertTrue(configs.autoInputString.length >= 400)
    }

    @Test
    fun resetRestoresDefaultsButKeepsRecords() {
        val configs = InternalConfigs(context)
        configs.setUserName("neo")
        configs.isFirstTimeUsing("hint")
        configs.reset()
        assertEquals("root", configs.userName)
        assertFalse(configs.isFirstTimeUsing("hint"))
    }
}

/*
 * Checks which widget class WidgetFactory.createWidget builds for each widget id in slot 2, and
 * that unlisted ids give null. One shared item carries a background and slot0/slot1 configs for
 * widgets that read them.
 */
package app.widget

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import app.codescroll.JarvisWidget as ChatWidget

@RunWith(RobolectricTestRunner::class)
class WidgetFactoryTest {

    private fun create(id: Int) =
        WidgetFactory.createWidget(2, WidgetItem(id, "", true, JSONObject("""{"background": "", "slot0": 20, "slot1": 21}""")))

    @Test
    fun idsPickTheirWidgets() {
        // Two classes are named JarvisWidget: id 10 gives app.widget's own, and id 30 gives the
        // app.codescroll one, imported as ChatWidget.
        val expected = mapOf(
            0 to FileSystemWidget::class, 1 to SystemStatusWidget::class, 7 to FolderWidget::class,
            8 to FolderWidget::class, 10 to JarvisWidget::class, 12 to MarvelWidget::class,
            14 to PluginGroupWidget::class, 19 to app.codescroll.TerminalWidget2::class,
            23 to app.codescroll.VideoWidget::class, 30 to ChatWidget::class,
            40 to app.codescroll.IronManWidget::class, 44 to app.codescroll.CodeScrollPlugin::class
        )
        expected.forEach { (id, type) -> assertEquals("id $id", type, create(id)!!::class) }
    }

    @Test
    fun unusedIdsGiveNoWidget() {
        // The list includes -1 and ids lying between mapped ones.
        listOf(-1, 16, 17, 18, 28, 29, 31, 39, 45).forEach { assertNull("id $it", create(it)) }
    }
}

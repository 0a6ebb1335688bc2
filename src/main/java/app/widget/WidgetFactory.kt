/*
 * Turns a stored WidgetItem into a new widget instance by its widgetId, covering ids 0 to 15 and a
 * code-scroll range from 19 up to 44. An id with no branch, such as 16 or 31, gives null, so
 * callers must handle an unknown widget. Some widgets take the slot index and the item to read
 * their own settings; the others take nothing.
 */
package app.widget

import app.codescroll.BackgroundWidget
import app.codescroll.BatmanConsoleWidget
import app.codescroll.CodeScrollPlugin
import app.codescroll.ConsoleBaseWidget
import app.codescroll.ConsoleWidget
import app.codescroll.DisplayConsoleWidget
import app.codescroll.GlobeWidget
import app.codescroll.IronManWidget
import app.codescroll.JarvisWidget as JarvisConsoleWidget
import app.codescroll.MatrixWidget
import app.codescroll.NotificationConsoleWidget
import app.codescroll.RollingCodeWidget
import app.codescroll.TerminalWidget
import app.codescroll.TerminalWidget2
import app.codescroll.VideoWidget
import com.ss.aris.open.widget.ArisWidget
import hacker.world.jarvis.ai.R.layout as LayoutIds

object WidgetFactory {
    /**
     * Each call builds a fresh instance; index is passed through unchanged to the widgets that
     * take it.
     */
    fun createWidget(index: Int, item: WidgetItem) : ArisWidget? {
        val id = item.widgetId
        val configs = item.configs
        return when (id) {
            0 -> FileSystemWidget()
            1 -> SystemStatusWidget(index, item)
            2 -> ProfileWidget()
            3 -> NetworkInfoWidget()
            4 -> NetworkStatusWidget()
            5 -> ConfigTextPage()
            6 -> BatteryWidget()
            7 -> FolderWidget()
            // The same folder widget as id 7 but with the tall layout, still style 0 with 4
            // columns.
            8 -> FolderWidget(LayoutIds.layout_widget_apps_folder_tall)
            9 -> HomePage()
            10 -> JarvisWidget()
            11 -> NeofetchPage()
            12 -> MarvelWidget(index, item)
            13 -> FixedBaseWidget(index, item)
            14 -> PluginGroupWidget(index, item)
            15 -> DashboardWidget()

            //code scroll
            19 -> TerminalWidget2()
            20 -> {
                // Passes initText from configs when present; missing configs or a missing key
                // gives null, so {"initText":"hi"} yields "hi".
                DisplayConsoleWidget(configs?.let {str ->
                    if (str.has("initText")) str.getString("initText") else null
                })
            }
            21 -> RollingCodeWidget()
            22 -> MatrixWidget()
            23 -> VideoWidget(index, item)
            24 -> NotificationConsoleWidget()
            25 -> GlobeWidget()
            26 -> BatmanConsoleWidget()
            27 -> ConsoleWidget()
            30 -> JarvisConsoleWidget()
            40 -> IronManWidget(index, item)
            41 -> ConsoleBaseWidget(index, item)
            42 -> BackgroundWidget(index, item)
            43 -> TerminalWidget(index, item)
            44 -> CodeScrollPlugin(index, item)
            else -> null
        }
    }
}

package indi.shinado.piping.bridge

import app.meta.MetaWidgetData
import com.ss.arison.plugins.PluginItem

/**
 * What the home screen offers to pipes, widgets and dialogs: its settings dialogs and the
 * pickers for widgets, plugins and backgrounds.
 */
interface IConfigBridge {

    /** How a reward or purchase flow ended. */
    enum class Status {
        NONE, LOADING, LOADED, WATCHED, REWARDED, APPLIED, PURCHASED, FAILED, CAMPAIGN_DISPLAYED,
        AD_DISABLED, AD_NOT_DISPLAYED
    }

    /** Opens the settings. */
    fun config()

    /** Opens one settings dialog, given by the constants below. */
    fun config(i1: Int)

    fun rateUs(showToast: Boolean, then: (rated: Boolean) -> Unit)

    fun selectWidget(widget: Int)

    fun selectMetaWidget(selected: (MetaWidgetData) -> Unit)

    fun selectPlugins(placeholder: Int, presetId: Int, selected: (PluginItem) -> Unit)

    fun selectBackground(type: String, selected: (String) -> Unit)

    companion object {
        const val WALLPAPER = 0
        const val CONSOLE = 1
        const val TEXT = 2
        const val RESULT = 3
        const val KEYBOARD = 4
        const val COLOR = 5
        const val SETTINGS = 6
        const val POPUP_WINDOW = 7
        const val AUTO_INPUT = 8
        const val INSTANT_RUN = 9
        const val DOCK = 10
    }
}

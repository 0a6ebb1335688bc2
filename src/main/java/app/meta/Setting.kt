/*
 * Holds one editable widget setting: its value as a string, how it is edited (mode, selections,
 * selection), a callback for new values and a formatter used by display().
 */
package app.meta

class Setting(
    val widgetType: Int,
    var value: String
) {
    var selections: Array<String>? = null
    /**
     * createNumber sets 3 and createChoice sets 2; the plain constructor leaves 0.
     */
    var mode: Int = 0
    var selection: Int = 0
    var callback: (String) -> Unit = {}

    // By default the current value is shown unchanged
    var format_to_view: (String) -> String = { this.value }

    fun display(): String {
        return format_to_view.invoke(value)
    }

    companion object factory {
        fun createNumber(
            widgetType: Int,
            value: String,
            selection: Int,
            then: (String) -> Unit
        ): Setting {
            return Setting(widgetType, value).apply {
                mode = 3
                this.selection = selection
                callback = then
                // Turns the sentinel strings -1 and -2 into readable labels; any other value, such
                // as 250, is shown as is.
                format_to_view = { key ->
                    when (key) {
                        "-1" -> "match parent"
                        "-2" -> "wrap content"
                        else -> key
                    }
                }
            }
        }

        fun createChoice(
            widgetType: Int,
            value: String,
            selections: Array<String>,
            then: (String) -> Unit
        ): Setting {
            return Setting(widgetType, value).apply {
                mode = 2
                this.selections = selections
                callback = then
            }
        }
    }
}

/*
 * Holds one settings row: rowType picks its layout in the adapter, title and descResId are string
 * resources, and value carries the current setting as a string that the adapter both reads and
 * writes. The secondary constructors build select rows, which also need options and a locked flag,
 * and group headers with no description or value.
 */
package settings

import androidx.annotation.StringRes
import com.chad.library.adapter.base.entity.MultiItemEntity

class ConfigItem(
    val rowType: Int,
    @StringRes
    val title: Int,
    @StringRes
    val descResId: Int,
    var value: String,
    val lambda: (Int, String) -> Unit = { _, _ -> },
    var locked: Boolean = false): MultiItemEntity {

    // Set only by the select constructor; every other row keeps null.
    var options: Array<String>? = null
        private set
    // Drawable resource shown by icon rows, assigned after construction.
    var iconResId: Int = 0

    constructor(@StringRes title: Int,
                @StringRes descResId: Int,
                value: String,
                options: Array<String>,
                lambda: (Int, String) -> Unit,
                locked: Boolean): this(selectType, title, descResId, value, lambda) {
        this.options = options
        this.locked = locked
    }

    constructor(@StringRes title: Int): this(groupType, title, 0, "", { _, _ -> })

    companion object {
        const val TYPE_COLOR = 1
        private const val TYPE_TEXT = 2
        private const val TYPE_BOOLEAN = 3
        private const val TYPE_SELECT = 4

        private const val TYPE_GROUP = 10
        private const val TYPE_COPYRIGHT = 11
        private const val TYPE_ICON = 12

        fun createDefault() = ConfigItem(copyrightType, 0, 0, "")
        // These vals expose the private TYPE_ constants under the names the adapter compares
        // rowType against.
        val booleanType = TYPE_BOOLEAN
        val colorType = TYPE_COLOR
        val copyrightType = TYPE_COPYRIGHT
        val groupType = TYPE_GROUP
        val selectType = TYPE_SELECT
        val textType = TYPE_TEXT
        val iconType = TYPE_ICON
        // The names the settings page uses: a click row shows as text, a switch as boolean, a title as group.
        const val TYPE_CLICK = TYPE_TEXT
        const val TYPE_SWITCH = TYPE_BOOLEAN
        const val TYPE_TITLE = TYPE_GROUP

    }

    // The adapter reads this to choose the row's layout.
    override fun getItemType() = rowType
}

package app.widget

interface WidgetType {

    companion object {
        /**
         * The three kinds of item a slot can hold; the unlock keys ("widget" + type) tell them apart.
         */
        const val WIDGET = 0x00
        fun metaType() = 0x01
        fun pluginType() = 0x02
    }

    fun getSlot(): Int
    fun getType(): Int
    fun getKey(): String
    fun isEnabled(): Boolean
}

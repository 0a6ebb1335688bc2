package app.widget

interface WidgetType {

    companion object {
        /**
         * All three type constants share the value 0x00.
         */
        val typeA = 0x00
        val typeB = 0x00
        val typeC = 0x00
    }

    fun getSlot(): Int
    fun getType(): Int
    fun getKey(): String
    fun isEnabled(): Boolean
}

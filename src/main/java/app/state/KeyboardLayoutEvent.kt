package app.state

/**
 * Posted when the keyboard layout (height) is chosen; holds that layout.
 */
class KeyboardLayoutEvent(private val value: Int) {
    /**
     * Returns the constructor value unchanged; the field cannot be reassigned.
     */
    fun getValue(): Int {
        return value
    }
}

package app.state

/**
 * Posted when the keyboard button colour changes; holds that colour.
 */
class KeyboardButtonColorEvent(private val value: Int) {
    /** Returns the int value. */
    fun getValue(): Int {
        // Negative and zero values pass through unchanged, with no checks.
        return value
    }
}

package app.state

/**
 * Posted when a keyboard style is chosen; wraps the style id, exposed via [getValue].
 */
class KeyboardStyleEvent(private val value: Int) {
    /**
     * Returns the wrapped int value.
     */
    fun getValue(): Int {
        // Always the same value for this instance, since it is private val.
        return value
    }
}

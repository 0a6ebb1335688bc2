package app.state

/**
 * Wraps a fixed int value, exposed via [getValue].
 */
class IntValueG(private val value: Int) {
    /**
     * Returns the wrapped int value.
     */
    fun getValue(): Int {
        // Always the same value for this instance, since it is private val.
        return value
    }
}

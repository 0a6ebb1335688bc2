package app.state

/**
 * Holds an int value.
 */
class IntValueF(private val value: Int) {
    /** Returns the int value. */
    fun getValue(): Int {
        // Negative and zero values pass through unchanged, with no checks.
        return value
    }
}

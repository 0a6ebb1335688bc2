package app.state

/**
 * Holds a boolean flag value.
 */
class BooleanFlag(private val value: Boolean) {
    /**
     * The flag is set once in the constructor and never changes.
     */
    fun getValue(): Boolean {
        return value
    }
}

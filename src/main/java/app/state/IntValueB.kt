package app.state

/**
 * Holds an int value.
 */
class IntValueB(private val value: Int) {
    /**
     * Returns the constructor value unchanged; the field cannot be reassigned.
     */
    fun getValue(): Int {
        return value
    }
}

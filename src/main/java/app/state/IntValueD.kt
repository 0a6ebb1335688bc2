package app.state

/**
 * Holds an int value, exposed via getValue().
 */
class IntValueD(private val value: Int) {
    /**
     * Returns the value passed in; no range check is applied.
     */
    fun getValue(): Int = value
}

package app.state

/**
 * Holds an int value.
 */
class IntValueC(private val value: Int) {
    /**
     * Any Int, including zero and negatives, is returned as given.
     */
    fun getValue(): Int {
        return value
    }
}

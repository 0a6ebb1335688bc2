package app.state

/**
 * Holds a boolean value, exposed via getValue().
 */
class BooleanValue(private val value: Boolean) {
    /**
     * The value is fixed at construction; there is no setter.
     */
    fun getValue(): Boolean = value
}

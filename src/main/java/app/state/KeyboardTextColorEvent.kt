package app.state

/**
 * Posted when the keyboard text colour changes; holds that colour.
 */
class KeyboardTextColorEvent(private val value: Int) {
    /**
     * Any Int, including zero and negatives, is returned as given.
     */
    fun getValue(): Int {
        return value
    }
}

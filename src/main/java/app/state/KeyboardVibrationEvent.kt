package app.state

/**
 * Posted when the keyboard vibration level is chosen; holds that level, exposed via getValue().
 */
class KeyboardVibrationEvent(private val value: Int) {
    /**
     * Returns the value passed in; no range check is applied.
     */
    fun getValue(): Int = value
}

package app.state

// Posted when the keyboard background colour changes; holds that colour.
class KeyboardBackgroundEvent(private val value: Int) {
    // Returns the stored int value.
    fun getValue(): Int {
        // No validation happens here; any Int given is returned as is.
        return value
    }
}

package app.state

// Holds a fixed int value.
class IntValueH(private val value: Int) {
    // Returns the stored int value.
    fun getValue(): Int {
        // No validation happens here; any Int given is returned as is.
        return value
    }
}

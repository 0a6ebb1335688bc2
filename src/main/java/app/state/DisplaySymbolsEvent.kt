package app.state

/**
 * Posted when showing the keyboard symbols is switched; holds that flag.
 */
class DisplaySymbolsEvent(private val value: Boolean) {
    /**
     * The flag is set once in the constructor and never changes.
     */
    fun getValue(): Boolean {
        return value
    }
}

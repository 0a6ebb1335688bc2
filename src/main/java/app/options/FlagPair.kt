/*
 * Holds one Boolean flag, exposed only through getValue.
 */
package app.options

class FlagPair(private val value: Boolean, private val handled: Boolean = false) {
    fun getValue(): Boolean = value
}

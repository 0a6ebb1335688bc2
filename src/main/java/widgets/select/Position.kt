/*
 * Wraps a single integer position and returns it unchanged from id.
 */
package widgets.select

class Position(private val position: Int) {
    fun id(): Int {
        return position
    }
}

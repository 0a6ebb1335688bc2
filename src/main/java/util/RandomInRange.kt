package util

/**
 * Random whole numbers between two bounds.
 */
object RandomInRange {
    /** A number from min (inclusive) towards max (exclusive); the bounds may come in either order. */
    fun nextInRange(max: Int, min: Int): Int = min + (Math.random() * (max - min)).toInt()
}

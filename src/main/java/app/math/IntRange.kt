/*
 * Models a closed integer range with step 1, empty whenever first exceeds last.
 */
package app.math

internal class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

  override fun equals(other: Any?): Boolean {
    // All empty ranges are equal and hash to -1, so 5..2 equals EMPTY (1..0); a non-empty 2..5
    // hashes to 31*2+5 = 67.
    return other is IntRange && (isEmpty() && other.isEmpty() ||
      first == other.first && last == other.last)
  }

  override fun hashCode(): Int {
    return if (isEmpty()) -1 else 31 * first + last
  }

  override fun isEmpty(): Boolean = first > last

  fun getStart(): Int = first

  fun getEndInclusive(): Int = last

  override fun toString(): String = "$first..$last"

  companion object {
    val EMPTY: IntRange = IntRange(1, 0)
  }
}

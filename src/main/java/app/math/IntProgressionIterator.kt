/*
 * Walks a progression from first toward last by step, using a flag so the final element is
 * returned once.
 */
package app.math

import java.util.NoSuchElementException

internal class IntProgressionIterator(
  first: Int,
  last: Int,
  private val step: Int
) : IntIterator() {

  private val finalElement: Int = last
  private var hasNext: Boolean = if (step > 0) first <= last else first >= last
  private var next: Int = if (hasNext) first else finalElement

  override fun hasNext(): Boolean = hasNext

  override fun nextInt(): Int {
    val value = next
    // First 1, last 3, step 1 gives 1, 2, 3; for 3 to 1 with step 1, next starts at the final
    // element with hasNext false, so nextInt throws.
    if (value == finalElement) {
      if (!hasNext) throw NoSuchElementException()
      hasNext = false
    }
    else {
      next += step
    }
    return value
  }
}

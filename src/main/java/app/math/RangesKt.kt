/*
 * Supplies range helpers: re-stepping a progression, clamping Int and Long values, and building
 * descending and half-open ranges.
 */
package app.math

internal fun IntProgression.step(step: Int): IntProgression {
  // The new step must be positive; its sign comes from the old step, so (10 downTo 1).step(3)
  // gives 10, 7, 4, 1.
  RangesBase.checkStepIsPositive(step > 0, step)
  return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}

internal fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
  // 15.coerceIn(0, 10) gives 10 and -3 gives 0; inverted bounds throw.
  if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
  if (this < minimumValue) return minimumValue
  if (this > maximumValue) return maximumValue
  return this
}

internal fun Int.coerceAtLeast(minimumValue: Int): Int {
  if (this < minimumValue) return minimumValue
  return this
}

internal fun Long.coerceAtLeast(minimumValue: Long): Long {
  if (this < minimumValue) return minimumValue
  return this
}

internal fun Int.coerceAtMost(maximumValue: Int): Int {
  if (this > maximumValue) return maximumValue
  return this
}

internal fun Long.coerceAtMost(maximumValue: Long): Long {
  if (this > maximumValue) return maximumValue
  return this
}

internal infix fun Int.downTo(to: Int) = IntProgression.fromClosedRange(this, to, -1)

internal infix fun Int.until(to: Int): IntRange {
  // to - 1 would overflow at Int.MIN_VALUE, so that case returns EMPTY; otherwise 0 until 3 is
  // 0..2.
  if (to <= Int.MIN_VALUE) return IntRange.EMPTY
  return IntRange(this, to - 1)
}

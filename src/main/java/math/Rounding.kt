package math

import java.math.BigDecimal
import java.math.RoundingMode

/** Division that rounds up: 5.divideUp(4) is 2. */
fun Int.divideUp(divisor: Int): Int = Math.floorDiv(this + divisor - 1, divisor)

/** The value as a Float rounded half up to that many decimal places. */
fun Number.roundFloat(decimals: Int): Float =
    BigDecimal(toString()).setScale(decimals, RoundingMode.HALF_UP).toFloat()

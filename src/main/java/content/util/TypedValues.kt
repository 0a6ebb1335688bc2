/*
 * Returns the same target object after filling it from the array at index, or null when getValue
 * reports no value there.
 */
package content.util

import android.content.res.TypedArray
import android.util.TypedValue

object TypedValues {
    fun getValueOrNull(typedArray: TypedArray, target: TypedValue, index : Int) : TypedValue? {
        if (!typedArray.getValue(index, target)) return null
        return target
    }
}

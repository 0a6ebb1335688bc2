package indi.shinado.piping.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object DisplayUtil {
    /** Density-independent pixels to pixels; without a context the system's metrics are used. */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, (context?.resources ?: Resources.getSystem()).displayMetrics)
}

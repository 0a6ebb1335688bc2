package util

import android.content.Context
import indi.shinado.piping.utils.DisplayUtil

object DpUtil {
    /** Density-independent pixels to whole pixels. */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int = DisplayUtil.dip2px(context, dp).toInt()
}

package indi.shinado.piping.pipes.impl.action.text.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that pauses its pages while its window is not visible.
 */
open class EnergyEfficiencyWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == VISIBLE) onResume() else onPause()
    }
}

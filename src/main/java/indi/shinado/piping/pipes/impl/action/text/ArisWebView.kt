/*
 * Extends the energy-efficient web view so that long-pressing an inline image decodes it into a
 * held bitmap. Every time the context menu is created, the hit test result is logged. Only image
 * hits whose extra holds a data URI are decoded, and other hits leave the held bitmap unchanged.
 */
package indi.shinado.piping.pipes.impl.action.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Base64
import android.view.ContextMenu
import com.ss.common.Logger
import indi.shinado.piping.pipes.impl.action.text.web.EnergyEfficiencyWebView

class ArisWebView(context: Context, attrs: AttributeSet) : EnergyEfficiencyWebView(context, attrs) {

    /**
     * Holds the last decoded image. It becomes null when base64 decoding fails or the bytes are
     * not an image.
     */
    private var bitmapOnHold: Bitmap? = null

    override fun onCreateContextMenu(menu: ContextMenu?) {
        super.onCreateContextMenu(menu)
        val result = hitTestResult
        Logger.d("ArisWebView", "create menu: ${result.type} -> ${result.extra}")

        if (result.type == HitTestResult.IMAGE_TYPE) {
            val data = result.extra
            // inline "data:image/...;base64,<payload>" images are decoded and held
            if (data?.startsWith("data:image/") == true) {
                // The payload starts after the first comma. If there is no comma, indexOf returns
                // -1, so substring(0) keeps the whole string.
                val base64 = data.substring(data.indexOf(",") + 1)
                // Invalid base64 yields no image data.
                val imageData = try {
                    Base64.decode(base64, Base64.DEFAULT)
                } catch (e: IllegalArgumentException) {
                    null
                }
                // decodeByteArray returns null when the bytes are not a supported image, so a
                // failed decode still replaces the previous bitmap.
                bitmapOnHold = imageData?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            }
        }
    }
}

package imaging

import android.graphics.Bitmap

object ImageCropper {

    /**
     * Cuts the centre of [source] to the aspect ratio of [width] x [height] and scales it to that
     * size, so a wallpaper fills the screen without stretching.
     */
    fun crop(source: Bitmap, width: Int, height: Int): Bitmap {
        val scale = maxOf(width.toFloat() / source.width, height.toFloat() / source.height)
        val cropWidth = minOf(source.width, Math.round(width / scale))
        val cropHeight = minOf(source.height, Math.round(height / scale))
        val cropped = Bitmap.createBitmap(
            source, (source.width - cropWidth) / 2, (source.height - cropHeight) / 2, cropWidth, cropHeight
        )
        return Bitmap.createScaledBitmap(cropped, width, height, true)
    }
}

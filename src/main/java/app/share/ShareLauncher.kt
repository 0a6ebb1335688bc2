package app.share

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

/**
 * Sends text, and an image if given, to one app or through the system chooser.
 */
object ShareLauncher {
    /**
     * target is "package;activity", or null for the chooser. When the target cannot be started,
     * the chooser opens if allowFallback is set; otherwise false is returned.
     */
    fun share(context: Context, target: String?, text: String, image: Bitmap?, allowFallback: Boolean): Boolean {
        val intent = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text).setType("text/plain")
        if (image != null) {
            val uri = MediaStore.Images.Media.insertImage(context.contentResolver, image, "share", null)
            if (uri != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri)).setType("image/*")
        }
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (target != null) {
            val parts = target.split(";")
            try {
                context.startActivity(Intent(intent).setClassName(parts[0], parts[1]))
                return true
            } catch (e: ActivityNotFoundException) {
                if (!allowFallback) return false
            }
        }
        val chooser = Intent.createChooser(intent, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
        return true
    }
}

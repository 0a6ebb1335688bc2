// Stands in for kbeanie multipicker's ImagePicker (com.kbeanie:multipicker), which no registry here serves.
package com.kbeanie.multipicker.api

import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import java.io.File

/**
 * Picks images through the system's ACTION_GET_CONTENT: the caller starts [pickLocalImageIntent]
 * and hands the result to [submit], which copies each image into the app's files and passes the
 * copies' paths to the callback.
 */
class ImagePicker(private val activity: Activity) {
    private var callback: ImagePickerCallback? = null

    fun setImagePickerCallback(callback: ImagePickerCallback) {
        this.callback = callback
    }

    /** This stand-in reads no metadata, so the flag changes nothing. */
    fun shouldGenerateMetadata(generate: Boolean) {}

    /** This stand-in makes no thumbnails, so the flag changes nothing. */
    fun shouldGenerateThumbnails(generate: Boolean) {}

    val pickLocalImageIntent: Intent
        get() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)

    /** Reads the images of a result intent of [pickLocalImageIntent]. */
    fun submit(data: Intent?) {
        val uris = ArrayList<Uri>()
        data?.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) } }
        if (uris.isEmpty()) data?.data?.let { uris.add(it) }
        try {
            callback?.onImagesChosen(uris.mapIndexed { i, uri -> ChosenImage(pathOf(uri, i)) })
        } catch (e: Exception) {
            callback?.onError(e.message ?: e.toString())
        }
    }

    /** A file URI's own path; other content is copied into the app's files first. */
    private fun pathOf(uri: Uri, index: Int): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path!!
        val resolver = activity.contentResolver
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)) ?: "jpg"
        val dir = File(activity.getExternalFilesDir(null) ?: activity.filesDir, "picked").apply { mkdirs() }
        val file = File(dir, "${System.currentTimeMillis()}_$index.$extension")
        val input = resolver.openInputStream(uri) ?: throw IllegalStateException("cannot read $uri")
        input.use { file.outputStream().use { out -> it.copyTo(out) } }
        return file.absolutePath
    }
}

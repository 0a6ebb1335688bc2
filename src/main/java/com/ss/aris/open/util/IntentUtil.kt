package com.ss.aris.open.util

import android.webkit.MimeTypeMap

object IntentUtil {

    /**
     * The MIME type for the file name's extension, e.g. "a/b.PNG" gives "image/png"; the wildcard
     * type when unknown.
     */
    @JvmStatic
    fun getMIMEType(path: String): String {
        val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "*/*"
    }
}

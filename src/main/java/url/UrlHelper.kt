package url

import android.content.Context

/**
 * Names derived from urls for bundled resources and downloaded copies.
 */
object UrlHelper {
    /** Last path segment without extension, in the characters a resource name allows. */
    fun toResourceName(url: String): String =
        fileName(url).substringBeforeLast('.').lowercase().replace(Regex("[^a-z0-9_]"), "_")

    /** "/" and the last path segment, to be appended to a directory path. */
    fun toFileName(url: String): String = "/" + fileName(url)

    /** Id of the resource of that type and name, 0 when there is none. */
    fun resourceId(context: Context, type: String, name: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    private fun fileName(url: String): String = url.substringBefore('?').substringAfterLast('/')
}

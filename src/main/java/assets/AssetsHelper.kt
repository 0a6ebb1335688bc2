package assets

import android.content.Context
import java.io.IOException

object AssetsHelper {
    /** The asset's text, or null when it cannot be read. */
    fun readAsset(context: Context, name: String): String? = try {
        context.assets.open(name).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        null
    }
}

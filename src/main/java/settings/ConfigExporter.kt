package settings

import android.content.Context
import config.ConfigStore

/**
 * Exports the current console settings as theme JSON, the form ThemeApplier applies. [full] adds
 * the wallpaper stored for the theme; without it the wallpaper stays out.
 */
class ConfigExporter(private val context: Context, private val full: Boolean) {

    fun export(themeName: String): String {
        val wallpaper = if (full) ConfigStore(context).getWallpaper(themeName) ?: "" else ""
        return ThemeUploadHelper(context, false).buildThemeJson(wallpaper)
    }
}

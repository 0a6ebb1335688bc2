/*
 * Reads every locally stored theme, highest sId first, and keeps only those whose sId is not
 * listed in a semicolon-separated string resource of excluded ids.
 */
package app.theme

import android.content.Context
import com.activeandroid.query.Select
import com.ss.berris.themes.Theme2
import hacker.world.jarvis.ai.R

object ThemeFilter {

    fun getNonExcludedThemes(context: Context): List<Theme2> {
        val excludeThemes = context.getString(R.string.excluded_theme_ids)
        // An empty resource excludes nothing; otherwise "12;40" gives ["12", "40"], so themes with
        // sId 12 and 40 are dropped.
        val excludedIds = if (excludeThemes.isEmpty()) {
            ArrayList<String>(0)
        } else {
            excludeThemes.split(";")
        }

        val collection = Select()
            .from(Theme2::class.java)
            .orderBy("sId DESC")
            .execute<Theme2>()

        val themes = ArrayList<Theme2>()

        collection.forEach {
            // Each entry is compared with the theme's sId converted to a string.
            if (!excludedIds.contains(it.sId.toString())) {
                themes.add(it)
            }
        }
        return themes
    }
}

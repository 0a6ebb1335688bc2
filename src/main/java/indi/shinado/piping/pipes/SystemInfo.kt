/*
 * Reads the installed app's version name, giving an empty string when it has none.
 */
package indi.shinado.piping.pipes

import android.content.Context

/**
 * Facts about the installed app.
 */
class SystemInfo(private val context: Context) {

    val versionName: String
        get() = context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}

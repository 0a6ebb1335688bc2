/*
 * Opens the uninstall prompt or the app details screen for the package part of an executable.
 */
package indi.shinado.piping.pipes.system

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * System screens for an app, given its executable "package,activity" (or just the package).
 */
object AppManager {

    @JvmStatic
    fun uninstall(context: Context, executable: String) {
        start(context, Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageOf(executable))))
    }

    @JvmStatic
    fun info(context: Context, executable: String) {
        start(context, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageOf(executable))))
    }

    /**
     * Text before the first comma, or the whole string when there is none.
     */
    fun packageOf(executable: String): String = executable.substringBefore(",")

    private fun start(context: Context, intent: Intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // There is no catch here: a failed start throws to the caller.
        context.startActivity(intent)
    }
}

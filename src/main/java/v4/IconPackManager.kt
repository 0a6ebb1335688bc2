/*
 * On a worker thread, asks the package manager which activities answer any of three launcher theme
 * actions, and wraps each distinct package as a DefaultIconPack. It then replaces the list on the
 * main thread and calls then. getIconPacks gives the result of the last finished load, which is
 * empty before any load.
 */
package v4

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import indi.shinado.piping.addons.icons.IIconPack

/**
 * Finds the installed icon-pack apps, by the launcher theme actions they answer.
 */
class IconPackManager {

    private val packs = ArrayList<IIconPack>()

    fun load(context: Context, then: () -> Unit) {
        val handler = Handler(Looper.getMainLooper())
        Thread {
            val pm = context.packageManager
            // A package that answers several actions is kept once.
            val found = ACTIONS.flatMap { pm.queryIntentActivities(Intent(it), 0) }
                .map { it.activityInfo.packageName }.distinct()
                .map { DefaultIconPack(context, it, handler) }
            handler.post {
                packs.clear()
                packs.addAll(found)
                then()
            }
        }.start()
    }

    /**
     * Returns the live list itself, which the next load clears and refills.
     */
    fun getIconPacks(): List<IIconPack> = packs

    companion object {
        private val ACTIONS = arrayOf("org.adw.launcher.THEMES", "com.gau.go.launcherex.theme", "com.novalauncher.THEME")
    }
}

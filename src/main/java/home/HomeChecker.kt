package home

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings

/**
 * Whether this app is the default home, and the way to the system's home settings.
 */
class HomeChecker(private val activity: Activity) {

    /** 1 when this app is the default home, else 0. */
    fun getHomeStatus(): Int {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        val info = activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return if (info?.activityInfo?.packageName == activity.packageName) 1 else 0
    }

    /** Opens the home settings unless this app is already the default home (1); -1 when opened. */
    fun goHome(): Int {
        if (getHomeStatus() == 1) return 1
        openHomeSettings()
        return -1
    }

    fun openHomeSettings() {
        try {
            activity.startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    /** Back leaves the screen only when this app is not the default home; true when it did. */
    fun handleBack(): Boolean {
        if (getHomeStatus() == 1) return false
        activity.moveTaskToBack(true)
        return true
    }
}

package app.launcher

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * The tutorial layer of the home chain: the terminal activity below supplies its views; the
 * handler runs its delayed steps.
 */
abstract class TutorialActivity : WindowLauncher() {

    val handler = Handler(Looper.getMainLooper())

    abstract fun getLoadingWallpaperView(): View

    abstract fun getWallpaperPreview(): View
}

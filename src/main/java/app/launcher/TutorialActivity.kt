package app.launcher

import android.view.View

/**
 * The tutorial layer of the home chain: the terminal activity below supplies its views and start
 * page.
 */
abstract class TutorialActivity : WindowLauncher() {

    abstract fun getLoadingWallpaperView(): View

    abstract fun getWallpaperPreview(): View
}

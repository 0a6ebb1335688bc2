package com.ss.aris.open.icons

import android.content.ComponentName
import android.graphics.drawable.Drawable

/**
 * Gives pipes the icons of the chosen icon pack. applyThemeColor says whether icons are tinted
 * with the console's color.
 */
abstract class AbsIconPackManager {

    @JvmField
    var applyThemeColor: Boolean = true

    /** Loads the pack; icons are available once it is loaded. */
    abstract fun load()

    /** The pack's icon for the app, or null when the pack has none. */
    abstract fun getIcon(component: ComponentName): Drawable?
}

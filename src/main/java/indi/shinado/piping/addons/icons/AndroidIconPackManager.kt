package indi.shinado.piping.addons.icons

import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.ss.aris.open.icons.AbsIconPackManager
import v4.DefaultIconPack

/**
 * The icon pack the user chose: a number names a built-in pack by its drawable, anything else
 * an installed icon-pack app ("" for the apps' own icons).
 */
class AndroidIconPackManager(private val context: Context, iconPack: String) : AbsIconPackManager() {

    private val pack: IIconPack = iconPack.toIntOrNull()?.let { ArisIconPack(context, it) }
        ?: DefaultIconPack(context, iconPack, Handler(Looper.getMainLooper()))

    private var loaded = false

    override fun load() {
        pack.initAppFilterAsync(false) { loaded = true }
    }

    override fun getIcon(component: ComponentName): Drawable? =
        if (loaded) pack.getDefaultIconForPackage(context, component, false) else null
}

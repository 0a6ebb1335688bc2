/*
 * Reads an installed icon pack's appfilter.xml on a worker thread into a map from component string
 * to drawable name. Lookups then resolve each app's icon from the pack's own resources and
 * otherwise fall back to the activity's icon. Until initAppFilterAsync has set resources, every
 * lookup falls back. The empty package name skips loading and gives the title "Default".
 */
package v4

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Handler
import indi.shinado.piping.addons.icons.IIconPack
import org.xmlpull.v1.XmlPullParser

/**
 * An installed icon-pack app, read from its appfilter.xml; package "" stands for the apps' own
 * icons. Apps the pack does not cover keep their own icon.
 */
class DefaultIconPack(
    private val context: Context,
    private val packageName: String,
    private val handler: Handler
) : IIconPack {

    /**
     * Keys are component strings exactly as appfilter writes them, e.g. "ComponentInfo{pkg/cls}".
     * Values are drawable names inside the pack.
     */
    private val icons = HashMap<String, String>()
    /**
     * Set only after the pack's resources were obtained. Null means the pack is not loaded yet or
     * loading threw.
     */
    private var resources: Resources? = null

    override fun initAppFilterAsync(force: Boolean, listener: IIconPack.AppFilterListener) {
        // A pack that is already loaded reloads only with force. Otherwise the listener is called
        // at once, on the caller's thread.
        if (packageName.isEmpty() || (resources != null && !force)) {
            listener.onAppFilterLoaded()
            return
        }
        Thread {
            try {
                val res = context.packageManager.getResourcesForApplication(packageName)
                val id = res.getIdentifier("appfilter", "xml", packageName)
                // Without an appfilter resource the map stays empty, yet resources is still set.
                // The pack then counts as loaded and every app keeps its own icon.
                if (id != 0) res.getXml(id).let { parser -> try { readAppFilter(parser) } finally { parser.close() } }
                resources = res
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs on the handler's thread whether loading succeeded or threw.
            handler.post { listener.onAppFilterLoaded() }
        }.start()
    }

    /** Items read <item component="ComponentInfo{pkg/cls}" drawable="name"/>. */
    private fun readAppFilter(parser: XmlPullParser) {
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            // Only start tags named item count, and an item lacking either attribute is skipped. A
            // repeated component keeps the last drawable read.
            if (parser.eventType != XmlPullParser.START_TAG || parser.name != "item") continue
            val component = parser.getAttributeValue(null, "component") ?: continue
            val drawable = parser.getAttributeValue(null, "drawable") ?: continue
            icons[component] = drawable
        }
    }

    override fun getDefaultIconForPackage(context: Context, name: ComponentName?, force: Boolean): Drawable? {
        name ?: return null
        val res = resources
        // The key is rebuilt in appfilter form, so it must match the file's string character for
        // character.
        val drawable = icons["ComponentInfo{${name.packageName}/${name.className}}"]
        if (res != null && drawable != null) {
            val id = res.getIdentifier(drawable, "drawable", packageName)
            // A drawable name that the pack's resources do not hold falls through to the app's own
            // icon.
            if (id != 0) return res.getDrawable(id, null)
        }
        return try {
            context.packageManager.getActivityIcon(name)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    override fun getPackageName(): String = packageName

    /**
     * An uninstalled pack is titled by its package name.
     */
    override fun getTitle(): String = if (packageName.isEmpty()) "Default" else try {
        val pm = context.packageManager
        pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        packageName
    }
}

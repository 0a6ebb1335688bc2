/*
 * Supplies app icons from bundled drawables rather than from an installed icon pack. A lookup
 * checks a per-package cache, then an exact package-name table, then keywords matched as
 * substrings of the package name, and finally returns a default bitmap decoded from drawableId.
 * Each match is cached, so a package's bitmap is decoded at most once per instance.
 */
package indi.shinado.piping.addons.icons

import android.content.ComponentName
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import hacker.world.jarvis.ai.R.drawable as DrawableRes

class ArisIconPack(
        val context: Context,
        val drawableId: Int,
        val mTitle: String = "") : IIconPack {

    /**
     * These are checked in this order, so the first keyword found wins: a package containing both
     * "photo" and "camera" gets the camera icon. Each keyword is also a key of drawableIdMap,
     * which supplies its resource id.
     */
    private val generalKeys = arrayOf(
        "camera", "gallery", "photo", "calendar", "map", "phone", "message")

    private val drawableIdMap: Map<String, Int> = mapOf(
        "camera" to DrawableRes.camera,
        "gallery" to DrawableRes.gallery,
        "photo" to DrawableRes.gallery,
        "calendar" to DrawableRes.google_calendar_2020,
        "map" to DrawableRes.google_maps_2020,
        "phone" to DrawableRes.phone,
        "message" to DrawableRes.message3,

        "com.facebook.katana" to DrawableRes.facebook,
        "com.facebook.light" to DrawableRes.facebook,
        "com.eg.android.AlipayGphone" to DrawableRes.alipay,
        "com.android.chrome" to DrawableRes.chrome,
        "com.tencent.mm" to DrawableRes.wechat,
        "com.facebook.orca" to DrawableRes.facebook_messenger_2020,
        "com.instagram.android" to DrawableRes.instagram_2020,
        "com.snapchat.android" to DrawableRes.snapchat,
        "org.telegram.messenger" to DrawableRes.telegram,
        "com.google.android.youtube" to DrawableRes.google_youtube_12,
        "com.zhiliaoapp.musically" to DrawableRes.tik__tok_filled,
        "com.twitter.android" to DrawableRes.twitter,
        "com.whatsapp" to DrawableRes.whatsapp,
        "com.android.vending" to DrawableRes.google_playstore,
        "com.google.android.apps.photos" to DrawableRes.google_photos_2020,
    )

    private val drawableMap: HashMap<String, Drawable> = HashMap()

    /**
     * This is decoded when the pack is built. It is returned for any package that matches neither
     * the table nor a keyword, and it is not put in drawableMap.
     */
    val drawable: BitmapDrawable = BitmapDrawable(context.resources, BitmapFactory.decodeResource(context.resources, drawableId))

    override fun initAppFilterAsync(force: Boolean, listener: IIconPack.AppFilterListener) {
        // Nothing is loaded here, so the listener is called at once on the caller's thread,
        // whatever the value of force.
        listener.onAppFilterLoaded()
    }

    override fun getDefaultIconForPackage(context: Context, name: ComponentName?, force: Boolean): Drawable? {
        // A null component becomes the empty string, which matches no table key or keyword and so
        // falls through to the default drawable.
        val packageName = name?.packageName ?: ""

        if (drawableMap.containsKey(packageName)) {
            return drawableMap[packageName]
        }

        if (drawableIdMap.containsKey(packageName)) {
            val id = drawableIdMap[packageName] ?: 0
            // The bitmap is decoded with the context passed to this call, which shadows the
            // constructor's context.
            val drawable = BitmapDrawable(context.resources, BitmapFactory.decodeResource(context.resources, id))
            drawableMap[packageName] = drawable
            return drawable
        }

        // fall back to a generic icon when the package name contains a general keyword
        for (key in generalKeys) {
            // This is a substring match, so "com.example.photos" contains "photo" and gets the
            // gallery icon, cached under its full package name.
            if (packageName.contains(key)) {
                val id = drawableIdMap[key] ?: 0
                val drawable = BitmapDrawable(context.resources, BitmapFactory.decodeResource(context.resources, id))
                drawableMap[packageName] = drawable
                return drawable
            }
        }

        return drawable
    }

    override fun getPackageName(): String {
        // This returns the resource id as a decimal string, not an app package name.
        return drawableId.toString()
    }

    override fun getTitle(): String {
        return mTitle
    }
}

package indi.shinado.piping.addons.icons;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A set of app icons, identified by its package name (a drawable id for the built-in packs).
 */
public interface IIconPack {

    /** Reads which icon stands for which app, then tells the listener. */
    void initAppFilterAsync(boolean force, AppFilterListener listener);

    /** The icon for the app, or the pack's fallback. */
    Drawable getDefaultIconForPackage(Context context, ComponentName name, boolean force);

    String getPackageName();

    String getTitle();

    interface AppFilterListener {
        void onAppFilterLoaded();
    }
}

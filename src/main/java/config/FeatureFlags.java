package config;

import android.content.Context;

import org.json.JSONObject;

import info.AppInfo;

public final class FeatureFlags {
    /**
     * A compile-time constant, so Java inlines the literal into every class that reads it.
     */
    public static final boolean enabled = true;

    /**
     * The lowest app version that can apply a theme config: its own "minVersion", else the version
     * of this build, which wrote it.
     */
    public static int resolveMinVersion(Context context, JSONObject config) {
        return config.optInt("minVersion", AppInfo.INSTANCE.versionCode());
    }
}

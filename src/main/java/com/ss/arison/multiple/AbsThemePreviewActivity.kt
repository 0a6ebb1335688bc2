/*
 * Shows a keep-or-undo overlay inside the theme preview container after a theme change, and clears
 * that container when a later change arrives. showPreview inflates the overlay and wires its yes
 * button to apply and its no button to restore, removing the overlay in both cases. The no path
 * sets a flag that makes the next onThemeChanged call return without doing anything, once.
 * onThemeChanged clears the container only when previews are enabled, the method is neither
 * "purchase" nor "original", and the remote theme-preview key is off.
 */
package com.ss.arison.multiple

import hacker.world.jarvis.ai.R.layout as LayoutIds
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ads.logging.AnalyticsManager
import app.res.NotificationFeed
import app.res.ViewIds
import info.AppInfo
import config.RemoteConfig

abstract class AbsThemePreviewActivity : NotificationFeed() {

    /**
     * Set by the no button and cleared by the next onThemeChanged call, so exactly one change
     * notification is ignored after a restore.
     */
    private var skipNextChange: Boolean = false

    open fun prepareForPreview() {}

    fun showPreview(apply: () -> Unit, restore: () -> Unit) {
        prepareForPreview()
        // prepareForPreview still runs when previews are disabled, because it is called before
        // this check.
        if (AppInfo.isPreviewDisabled()) return

        AnalyticsManager.sendEvent(this, "config_changed_show")
        val container = findViewById<ViewGroup>(ViewIds.theme_preview_container)
        container.removeAllViews()

        val overlay = LayoutInflater.from(this)
            .inflate(LayoutIds.layout_config_preview_overlay, container, false)
        container.addView(overlay)
        // Swallows taps so they don't reach the views behind the overlay
        overlay.setOnClickListener { }
        overlay.findViewById<View>(ViewIds.btn_yes).setOnClickListener {
            AnalyticsManager.sendEvent(this, "config_changed_apply")
            container.removeView(overlay)
            apply()
        }
        overlay.findViewById<View>(ViewIds.btn_no).setOnClickListener {
            AnalyticsManager.sendEvent(this, "config_changed_no")
            // The flag is set before restore() runs, so a theme change that restore reports is
            // already covered by the skip.
            skipNextChange = true
            restore()
            container.removeView(overlay)
        }
    }

    open fun onThemeChanged(method: String, preview: String) {
        if (skipNextChange) {
            skipNextChange = false
            return
        }
        if (AppInfo.isPreviewDisabled())
            return
        if (method == "purchase")
            return
        if (method == "original")
            return
        // When the remote flag is on, the container keeps whatever it shows.
        if (remoteConfigs().isEnabled(RemoteConfig.getThemePreviewKey()))
            return
        findViewById<ViewGroup>(ViewIds.theme_preview_container).removeAllViews()
    }
}

/*
 * Lets the user pick a starting theme from a two-column grid built from the bundled themes.json,
 * then applies it and opens Home. When remote config enables ads, an interstitial loads on
 * creation, and a tap either shows a loaded ad before launching, launches directly if no ad came,
 * or waits up to three seconds behind a progress dialog. The click handler, the load callback and
 * the delayed timeout share pendingAd, adShown, adReady and pendingTheme to decide which of them
 * launches the theme.
 */
package com.ss.berris.splash

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.berris.home.Home
import com.ss.berris.themes.Theme2
import ads.InterstitialAd2
import assets.AssetsHelper
import app.home.feed.ProgressDialogHelper
import info.AppInfo
import app.interstitial.AdHomeActivity
import app.interstitial.AdPlacements
import config.RemoteConfig
import app.theme.ConsumeThemeHelper
import hacker.world.jarvis.ai.R
import org.json.JSONArray

class SelectThemeActivity : InterstitialActivity() {

    /**
     * Read once when the activity is built, so a remote change during the session has no effect
     * here.
     */
    private val adEnabled = RemoteConfig().isEnabled(RemoteConfig.KEY_AD_ENABLED)

    private var pendingAd: InterstitialAd2? = null
    /**
     * Set only when the load callback gets no ad, after which every tap launches directly.
     */
    private var adShown = false
    private var adReady = false
    private var pendingTheme: Theme2? = null
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_theme)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = GridLayoutManager(this, 2)

        val list = loadThemes()
        if (list.isEmpty()) showLoadFailed()
        recyclerView.adapter = ThemeAdapter(list)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 2 dp in pixels; each item gets the full value above it and half on each side.
            private val spacing = DisplayUtil.dip2px(this@SelectThemeActivity, 2.0f).toFloat()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = spacing.toInt()
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val theme = adapter.getItem(position) as Theme2
                if (adEnabled && !adShown) {
                    if (pendingAd != null) {
                        // Ad ready — show it immediately
                        showInterstitial(pendingAd!!, AdPlacements.splashPlacement) { launchTheme(theme) }
                    } else {
                        // Ad still loading — show progress and wait up to 3 seconds
                        pendingTheme = theme
                        loadingDialog = ProgressDialogHelper.showProgress(
                            this@SelectThemeActivity,
                            getString(R.string.loading),
                            getString(R.string.loading_in_progress)
                        )
                        // If the ad has not arrived within 3000 ms the theme launches without it;
                        // if it arrived, the load callback has already taken over.
                        Handler().postDelayed({
                            if (!adReady) {
                                pendingTheme = null
                                launchTheme(theme)
                            }
                        }, 3000)
                    }
                } else {
                    launchTheme(theme)
                }
            }
        })

        if (adEnabled) {
            loadInterstitial(AdPlacements.splashPlacement) { ad ->
                pendingAd = ad
                // With no ad, adShown lets later taps through at once, while a tap already waiting
                // still relies on the 3 s timeout.
                if (ad == null) {
                    adShown = true // no ad available, allow immediate click
                } else {
                    adReady = true
                    // Non-null only while a tap is waiting; otherwise the ad stays in pendingAd
                    // for the next tap.
                    if (pendingTheme != null) {
                        showInterstitial(ad, AdPlacements.splashPlacement) { launchTheme(pendingTheme!!) }
                    }
                }
            }
        }
    }

    private fun showLoadFailed() {
        findViewById<View>(R.id.layout_load_failed).visibility = View.VISIBLE
        findViewById<View>(R.id.btn_skip).setOnClickListener {
            startActivity(Intent(this, Home::class.java))
            finish()
        }
    }

    private fun loadThemes(): List<Theme2> {
        // A sorted set, so themes equal under Theme2's comparison are kept once and the list comes
        // out in that order.
        val list = sortedSetOf<Theme2>()

        log("preload themes from assets")

        val info = AssetsHelper.readAsset(this, "themes.json")

        // A missing or empty asset gives an empty list, which onCreate turns into the load-failed
        // panel.
        if (!info.isNullOrEmpty()) {
            val jsonArray = JSONArray(info)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val theme = Theme2(jsonObject)
                // Every theme in the file is saved, including those skipped below for belonging to
                // another package.
                theme.save()
                if (theme.packageName == packageName)
                    list.add(theme)
            }
        }

        return list.toList()
    }

    private fun launchTheme(theme: Theme2) {
        // Cleared so an ad that loads after the 3 s wait does not launch the theme again.
        pendingTheme = null
        loadingDialog?.dismiss()
        ConsumeThemeHelper(
            this,
            true
        ).onThemeClicked(
            null,
            theme,
            "1theme",
            true
        ) {
            // Home starts with the AdHomeActivity key set to true, and this screen finishes so
            // back does not return to it.
            startActivity(Intent(this, Home::class.java).putExtra(AdHomeActivity.getDisableAdKey(), true))
            finish()
        }
    }

    class ThemeAdapter(list: List<Theme2>) : BaseQuickAdapter<Theme2, BaseViewHolder>(R.layout.item_theme, list) {

        override fun convert(helper: BaseViewHolder, item: Theme2) {
            // When the tag is off the view is not touched, so it keeps its layout default.
            if (AppInfo.showNewThemeTag())
                helper.setVisible(R.id.new_theme_tag, true).setText(R.id.new_theme_tag, item.sId.toString())
            val imageView = helper.getView<ImageView>(R.id.screenshot)
            item.loadPreview(imageView)
        }
    }
}

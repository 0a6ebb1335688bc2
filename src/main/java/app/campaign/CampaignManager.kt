package app.campaign

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingManager
import app.billing.PremiumDialog2
import app.billing.PremiumSkus
import app.interstitial.AdPlacements
import app.reward.EarnPointsDialog
import app.reward.EventLogger
import app.theme.ConsumeThemeHelper
import app.theme.ThemeFilter
import app.theme.ThemeStoreFragment
import ads.logging.AnalyticsManager
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.berris.campaign.Campaign
import com.ss.berris.campaign.InterstitialCampaignActivity
import com.ss.berris.themes.JoinAffiliateProgramActivity
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.UploadThemeActivity
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import info.AppInfo
import config.ConfigStore
import indi.shinado.piping.utils.WebsiteUtil
import hacker.world.jarvis.ai.R
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.core.StartPipeById
import org.greenrobot.eventbus.EventBus
import events.ThemeEvent
import config.RemoteConfig
import settings.ConfigurationsFragment
import settings.ThemeApplier

/**
 * Picks a ready campaign for a source key and shows it as an interstitial or an inline banner,
 * then runs its URL action on click.
 */
class CampaignManager(context: Activity, repository: ConfigStore? = null, private val savedState: Bundle? = null) {
    val activity: Activity = context
    val configs = InternalConfigs(context)
    val repository: ConfigStore = repository ?: ConfigStore(context)
    private val priceLimiter = RemoteConfig()

    private fun applyThemeFromUrl(url: String) {
        try {
            // A non-numeric id throws and is swallowed. An unknown sId applies nothing and posts
            // no event.
            val sId = url.replace("apply://", "").toInt()

            val theme = Select().from(Theme2::class.java).where("sId = $sId").executeSingle<Theme2>()
            if (theme != null) {
                // The applied event is posted before the theme is applied.
                EventBus.getDefault().post(ThemeEvent(ThemeEvent.applied(), true, AdPlacements.defaultPlacement()))
                ThemeApplier.applyTheme(activity, theme.configs, theme.preview, sId)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Always reports success once the activity is started.
     */
    private fun showInterstitial(campaign: Campaign, from: String) : Boolean {
        InterstitialCampaignActivity.start(activity, from, campaign)
        return true
    }

    private fun showCampaign(campaign: Campaign, from: String, then: () -> Unit, failed: () -> Unit) {
        logMessage("displayCampaign")
        trackEvent(activity, campaign.id, from, "trigger")
        if (campaign.priority == Campaign.priorityTop) {
            logMessage("top priority")
            if (!showInterstitial(campaign, from)) {
                logMessage("campaign not displayed")
                failed.invoke()
            }else{
                then.invoke()
            }
        } else if (campaign.priority == Campaign.priorityHigh) {
            logMessage("high priority")
            // High priority is shown only when the count for this source is odd: a count of 4
            // calls failed, 5 shows it.
            if (repository.getCount(from) % 2 == 0) {
                logMessage("not to display campaign")
                failed.invoke()
            } else if (!showInterstitial(campaign, from)) {
                logMessage("campaign not displayed")
                failed.invoke()
            }else{
                then.invoke()
            }
        } else {
            logMessage("no priority")
            if (!showInterstitial(campaign, from)) {
                logMessage("campaign not displayed")
                failed.invoke()
            }else{
                then.invoke()
            }
        }
    }

    private fun handleCampaignAction(campaign: Campaign) {
        // Non-persistent campaigns are suppressed before the action runs, so they stay hidden even
        // if the action throws.
        if (!campaign.persistent) {
            configs.doNotShowCampaign(campaign.id)
        }

        val url = campaign.url
        if (url.startsWith("dialog://")) {
            handleDialogUrl(activity, campaign)
        } else if (url.startsWith("terminal://")) {
            when (url.replace("terminal://", "")) {
                "upload" -> {
                    run { activity.startActivity(Intent(activity, UploadThemeActivity::class.java)) }
                }
            }
        } else if (url.startsWith("apply://")) {
            // Once the display count for "apply_in_campaign" reaches the remote limit, the theme
            // goes through the points dialog instead of being applied directly.
            if (configs.getCampaignDisplayTimes("apply_in_campaign") >= priceLimiter.getInt(RemoteConfig.applyLimitKey())) {
                purchaseTheme(url)
            }else{
                applyThemeFromUrl(url)
            }
            // Runs after either path, so the shared key's last display time moves on every apply
            // click.
            configs.updateCampaignLastDisplayTime("apply_in_campaign")
        } else if (url == "go://premium") {
            PremiumDialog2.show(activity, "discount", {
            })
        } else if (url == "go://vpn") {
            EventBus.getDefault().post(StartPipeById(82))
        } else if (url == "go://notification") {
            configs.setFeedEnabled(true)
            // The feed flag is set before the user is sent to the notification listener settings.
            Toast.makeText(activity, activity.getString(R.string.please_enable_notification, activity.getString(R.string.app_name)), Toast.LENGTH_LONG).show()
            activity.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        } else if (url == "go://affiliate") {
            activity.startActivity(Intent(activity, JoinAffiliateProgramActivity::class.java))
        } else {
            WebsiteUtil.start(activity, url)
        }
    }

    private fun purchaseTheme(url: String) {
        // Stays empty if parsing fails or no theme matches, and the dialog gets "" rather than
        // null.
        var themeName: String? = ""
        try {
            val sId = url.replace("apply://", "").toInt()
            val theme = Select().from(Theme2::class.java).where("sId = $sId").executeSingle<Theme2>()
            themeName = theme?.preview
        } catch (e: Exception) {
        }
        val dialog = EarnPointsDialog(activity, "campaign", themeName ?: "")
        dialog.clearAdPending().showWithDismissCallback {
            // Only APPLIED applies the theme. Every other status posts a not-applied event
            // instead.
            if (it == IConfigBridge.Status.APPLIED) {
                applyThemeFromUrl(url)
            }else{
                EventBus.getDefault().post(ThemeEvent(ThemeEvent.notApplied(), true, AdPlacements.defaultPlacement()))
            }
        }
    }

    fun showBanner(context: Activity, remoteKey: String, parent: ViewGroup, viewType: Int, from: String, then: () -> Unit = NoOpThenAction, failed: () -> Unit = NoOpFailedAction, onClicked: () -> Unit = NoOpClickedAction) {
        findAndDisplayCampaign(remoteKey, BannerBinder(context, from, this, viewType, parent, then, onClicked), failed)
    }

    /**
     * Returns whether a campaign was chosen, not whether it was shown. A high-priority pick can
     * still call failed while this returns true.
     */
    fun tryShowCampaign(remoteKey: String, from: String, succeed: () -> Unit, failed: () -> Unit): Boolean {
        return findAndDisplayCampaign(remoteKey, { campaign -> showCampaign(campaign, from, succeed, failed) }, failed)
    }

    // Picks a top-priority campaign if one is ready, otherwise the ready one displayed least often.
    fun findAndDisplayCampaign(remoteKey: String, display: (Campaign) -> Unit, failed: () -> Unit): Boolean {
        val campaigns = Campaign.fetchCampaigns(activity, remoteKey)
        logMessage("$remoteKey -> size: ${campaigns.size}")
        var closestCampaign: Campaign? = null
        // Starting at 100 means a non-top campaign is picked only if it has been displayed fewer
        // than 100 times.
        var closestCampaignTryTimes = 100
        for (c1 in campaigns) {
            val lastCampaignTime = configs.getCampaignLastDisplayTime(c1.id)
            // Integer division rounds down to whole minutes, so 119,999 ms counts as 1 minute.
            val duration = (System.currentTimeMillis() - lastCampaignTime) / 60000
            val tryTimes = configs.getCampaignDisplayTimes(c1.id)
            logMessage("trigger: ${c1.id}, ${duration}, ${c1.interval} -> ${tryTimes}, ${c1.maxTries}")
            // Ready means the whole minutes since the last display reach the interval, and the
            // display count is at most maxTries (inclusive).
            if (duration >= c1.interval && tryTimes <= c1.maxTries) {
                // "#price" banners are built from the cached user id and name, so they are skipped
                // while that id is empty.
                if (c1.content == "#price" && PremiumSkus.getCachedUserId() == "") {
                    logMessage("get campaign but no price yet")
                    continue
                }
                // A ready top-priority campaign wins at once and replaces any earlier pick, even
                // one with fewer displays.
                if (c1.priority == Campaign.priorityTop) {
                    logMessage("top priority")
                    closestCampaign = c1
                    break
                }
                // The comparison is strict, so on a tie the campaign that comes first in the
                // fetched list is kept.
                if (tryTimes < closestCampaignTryTimes) {
                    closestCampaign = c1
                    closestCampaignTryTimes = tryTimes
                }
            } else {
                logMessage("not ready to display. try next")
            }
        }

        if (closestCampaign != null) {
            val c = closestCampaign
            logMessage("display: ${c.id}")
            display.invoke(c)
            return true
        } else {
            logMessage("no campaign")
            failed.invoke()
            return false
        }
    }

    /**
     * Serves as the display callback for findAndDisplayCampaign, inflating one banner into parent
     * for the chosen campaign.
     */
    private class BannerBinder internal constructor(private val activity: Activity, private val from: String, private val manager: CampaignManager, private val viewType: Int, private val parent: ViewGroup, private val then: () -> Unit, private val onClicked: () -> Unit) : (Campaign) -> Unit {

        override fun invoke(campaign: Campaign) {
            bindBanner(campaign)
        }

        private fun bindBanner(c1: Campaign) {
            trackEvent(activity, c1.id, from, "show")
            // The banner counts as displayed at bind time, and this timestamp drives the interval
            // check in findAndDisplayCampaign.
            manager.configs.updateCampaignLastDisplayTime(c1.id)

            val inflater = LayoutInflater.from(activity)
            // A themes banner ignores viewType and always uses the themes layout.
            val id = when (c1.banner) {
                "aris://themes" -> R.layout.layout_campaign_banner_themes
                else -> {
                    // Any other viewType, windowType included, falls back to the window layout.
                    when (viewType) {
                        bannerType -> R.layout.layout_campaign_banner_banner
                        largeType -> R.layout.layout_campaign_banner_large
                        mediumType -> R.layout.layout_campaign_banner_medium
                        else -> R.layout.layout_campaign_banner_window
                    }
                }
            }
            val bannerView = inflater.inflate(id, parent, false)
            val imageView = bannerView.findViewById<ImageView>(R.id.campaign_banner)
            // A layout without campaign_banner must contain campaign_recycler_view, or the cast
            // below throws.
            if (imageView != null) {
                loadCampaignImage(activity, c1.banner, imageView)
            } else {
                // The recycler is tagged with "cp" plus the campaign id and has no billing
                // manager.
                manager.setupThemeRecycler(null, bannerView.findViewById<View>(R.id.campaign_recycler_view) as RecyclerView, "cp" + c1.id, false, NoOpBooleanConsumer)
            }
            val title = bannerView.findViewById<View>(R.id.campaign_title) as TextView?
            title?.text = Html.fromHtml(c1.title)
            val content = bannerView.findViewById<View>(R.id.campaign_content) as TextView?
            if (content != null) {
                if (c1.content == "#price") {
                    val userId = PremiumSkus.getCachedUserId()
                    val userName = PremiumSkus.getCachedUserName()
                    content.text = Html.fromHtml(activity.getString(R.string.promotion_banner_content, userId, userName))
                } else {
                    content.text = Html.fromHtml(c1.content)
                }
            }
            val cta = bannerView.findViewById<View>(R.id.campaign_cta) as TextView?
            if (cta == null) {
                imageView?.setOnClickListener { v -> onBannerClick(activity, c1, from, onClicked, manager, v) }
            } else {
                cta.text = Html.fromHtml(c1.cta)
                cta.setOnClickListener { v -> onCtaClick(activity, c1, from, onClicked, manager, v) }
            }
            parent.addView(bannerView)
            // Called only after the view is attached to parent.
            then.invoke()
        }

        private object NoOpBooleanConsumer : (Boolean) -> Unit {
            override fun invoke(disabled: Boolean) {}
        }

        companion object {
            /**
             * The click is tracked and onClicked runs before the campaign action.
             */
            private fun onBannerClick(activity: Activity, c1: Campaign, from: String, onClicked: () -> Unit, manager: CampaignManager, view: View) {
                trackEvent(activity, c1.id, from, "click")
                onClicked.invoke()
                manager.handleCampaignAction(c1)
            }

            private fun onCtaClick(activity: Activity, c1: Campaign, from: String, onClicked: () -> Unit, manager: CampaignManager, view: View) {
                trackEvent(activity, c1.id, from, "click")
                onClicked.invoke()
                manager.handleCampaignAction(c1)
            }
        }
    }

    fun setupThemeRecycler(billing: BillingManager?, recyclerView: RecyclerView, from: String, purchaseFromSettings: Boolean, then: (Boolean) -> Unit) {
        if (AppInfo.isPro()) {
            EventLogger.logPro(activity, from, "show")
        }
        EventLogger.logTh5(activity, from, "show")

        // The "themes" source gets a 3-column grid. Every other source gets a horizontal list with
        // fixed-height items.
        val isThemes = "themes" == from
        recyclerView.visibility = View.VISIBLE
        recyclerView.layoutManager = if (isThemes) GridLayoutManager(activity, 3) else LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val themes = ThemeFilter.getNonExcludedThemes(activity)
        val layoutResId = if (isThemes) R.layout.item_theme else R.layout.item_theme_fixed_height
        recyclerView.adapter = object : BaseQuickAdapter<Theme2, BaseViewHolder>(layoutResId, themes) {
            override fun convert(helper: BaseViewHolder, t: Theme2) {
                if (AppInfo.isDebug()) {
                    helper.setVisible(R.id.new_theme_tag, true)
                    helper.setText(R.id.new_theme_tag, t.sId.toString())
                }
                t.loadPreview(helper.getView<View>(R.id.screenshot) as ImageView)
            }
        }
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            // 2dp horizontally and half that vertically. At density 3 that is 6 px on the left and
            // right and 3 px on the top and bottom.
            private val offset: Float = DisplayUtil.dip2px(activity, 2f).toFloat()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = offset.toInt()
                outRect.top = (offset / 2).toInt()
                outRect.bottom = (offset / 2).toInt()
                outRect.right = offset.toInt()
            }

        })

        // Each call adds another decoration and another touch listener, so call this once per
        // RecyclerView.
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val theme = adapter.getItem(position) as Theme2
                ConsumeThemeHelper(activity, repository.getThemeConfig()).onThemeClicked(billing, theme, from, false, then)
            }
        })
    }

    companion object CampaignHelper {
        private const val largeType = 1
        private const val mediumType = 2
        private const val windowType = 3
        private const val bannerType = 4

        private fun logMessage(msg: String) {
            Logger.d("CampaignHelper", msg)
        }

        fun getBannerType(): Int {
            return bannerType
        }

        fun getLargeType(): Int {
            return largeType
        }

        fun getMediumType(): Int {
            return mediumType
        }

        fun loadCampaignImage(context: Context, url: String, imageView: ImageView) {
            if (url.startsWith("drawable://")) {
                // A numeric suffix is used as the resource id. Otherwise the suffix is looked up
                // by name as a drawable, and getIdentifier gives 0 when the name is unknown.
                val resId = try {
                    url.replace("drawable://", "").toInt()
                } catch (e: Exception) {
                    context.resources.getIdentifier(url.replace("drawable://", ""), "drawable", context.packageName)
                }
                imageView.setImageResource(resId)
            } else {
                WrapImageLoader.getInstance().displayImage(url, imageView)
            }
        }

        fun trackEvent(context: Context, id: String, from: String, msg: String) {
            // Logs under "cp3_f" with a label of source and id, e.g. from "home", id "a1" gives
            // "home_a1". msg is "trigger", "show" or "click".
            AnalyticsManager.sendEventWithParams(context, "cp3_f", "${from}_${id}", msg)
            logMessage("from: $from, id: $id -> $msg")
        }

        fun handleDialogUrl(activity: Activity, campaign: Campaign, savedState: Bundle? = null) {
            val url = campaign.url

            val uri = Uri.parse(url)
            val type = uri.getQueryParameter("type")
            val title = uri.getQueryParameter("title")
            val content = uri.getQueryParameter("content")
            Logger.d("Campaign", "dialog: $url, $type, $title, $content")
            // When type is present it decides alone, and an unknown type does nothing. The alert
            // appears only if both title and content are non-blank.
            if (type != null) {
                when (type) {
                    "theme_store" -> ThemeStoreFragment.start(activity, null)
                    "go_premium" -> PremiumDialog2.show(activity, "campaign")
                    "configuration" -> ConfigurationsFragment.start(activity)
                }
            } else if (title != null && !title.isBlank() && content != null && !content.isBlank()) {
                AlertDialog.Builder(activity, androidx.appcompat.R.style.Base_Theme_AppCompat_Dialog)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(R.string.ok) { di: DialogInterface, i: Int -> dismissDialog(di, i) }
                        .show()
            }
        }

        private fun dismissDialog(di: DialogInterface, i: Int) {
            di.dismiss()
        }

    }

    private object NoOpThenAction : () -> Unit {
        override fun invoke() {}
    }

    private object NoOpFailedAction : () -> Unit {
        override fun invoke() {}
    }

    private object NoOpClickedAction : () -> Unit {
        override fun invoke() {}
    }
}

package com.ss.berris.campaign

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import app.campaign.CampaignManager
import app.resources.ViewIds

import com.ss.common.WrapImageLoader
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity

import hacker.world.jarvis.ai.R

import indi.shinado.piping.utils.WebsiteUtil

import indi.shinado.piping.config.InternalConfigs

class InterstitialCampaignActivity : BaseActivity() {
    private var campaign: Campaign? = null
    private var from: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityHelper.prepare(this)
        super.onCreate(savedInstanceState)

        // The return inside run exits onCreate itself, so setContentView and all tracking are
        // skipped when no campaign was passed.
        campaign = intent.getSerializableExtra("campaign") as Campaign? ?: run {
            finish()
            return
        }
        from = intent.getStringExtra("from") ?: ""
        setContentView(
            R.layout.activity_interstitial_campaign
        )

        trackEvent("show")
        val configs = InternalConfigs(this)
        // The display time is recorded on every show, before the user responds.
        configs.updateCampaignLastDisplayTime(campaign!!.id)
        (findCachedView(ViewIds.campaign_title) as TextView).text = campaign!!.title
        (findCachedView(ViewIds.campaign_content) as TextView).text = campaign!!.content
        (findCachedView(ViewIds.campaign_cta) as Button).text = campaign!!.cta

        if (campaign!!.preview.isNotEmpty()) {
            val id = resources.getIdentifier(
                campaign!!.preview.replace("drawable://", ""),
                "drawable",
                packageName
            )
            WrapImageLoader.getInstance()
                .displayImage(campaign!!.banner, id, findCachedView(ViewIds.campaign_banner) as ImageView)
        } else {
            CampaignManager.loadCampaignImage(
                this,
                campaign!!.banner,
                findCachedView(ViewIds.campaign_banner) as ImageView
            )
        }

        (findCachedView(ViewIds.campaign_cta) as Button).text = campaign!!.cta
        (findCachedView(ViewIds.campaign_cta) as Button).setOnClickListener {
            trackEvent("click")
            // This is called only on a click, so a dismissed campaign keeps just its display-time
            // record.
            configs.doNotShowCampaign(campaign!!.id)
            if (campaign!!.url.startsWith("dialog://")) {
                CampaignManager.handleDialogUrl(this, campaign!!)
            } else {
                WebsiteUtil.start(
                    this,
                    campaign!!.url,
                )
            }

            // The activity finishes after either branch, so a single click cannot trigger two
            // navigations.
            finish()
        }

        (findCachedView(ViewIds.campaign_cancel) as Button).setOnClickListener {
            trackEvent("dismiss")
            finish()
        }
    }

    private fun trackEvent(event: String) {
        // campaign is assigned before any event is tracked. The "error" id applies only when it is
        // null.
        CampaignManager.trackEvent(this, campaign?.id ?: "error", from, event)
    }

    /**
     * The cache only stores hits. An id that findViewById cannot find is looked up again on every
     * call.
     */
    val views: MutableMap<Int, View> = mutableMapOf()
    fun findCachedView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                // Save to cache when first found
                views[id] = view
            } else {
                return null
            }
        }
        return view
    }

    companion object Launcher {
        /**
         * The campaign is put in as a Serializable extra, which onCreate reads back under the same
         * "campaign" key.
         */
        fun launch(context: Context, from: String, campaign: Campaign) {
            val intent = Intent(context, InterstitialCampaignActivity::class.java)
            intent.putExtra("campaign", campaign)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}

/*
 * Shows a campaign card dialog filled from a Campaign, with a banner image or theme list, a
 * call-to-action button and a cancel button. tryShow displays it, records the show and display
 * time, then registers the dialog on the default EventBus; the CTA, cancel and theme-selection
 * paths all end in dismiss. Each step is reported through trackEvent with the campaign id and
 * from.
 */
package app.campaign

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.berris.campaign.Campaign
import hacker.world.jarvis.ai.R
import indi.shinado.piping.utils.WebsiteUtil
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CampaignDialog(
    private val context: Activity,
    private val from: String,
    private val campaign: Campaign,
    private val extra: Bundle? = null
) : Dialog(context, R.style.MGDialog) {

    /**
     * Stands in as the default login callback, so onUserLoggedIn can always invoke onLogin without
     * a null check.
     */
    private object NoOpUserAction : (UserInfo) -> Unit {
        override fun invoke(info: UserInfo) {}
    }

    private val configs = InternalConfigs(context)
    private var onLogin: (UserInfo) -> Unit = NoOpUserAction

    init {
        setContentView(R.layout.dialog_campaign_card)

        findViewById<TextView>(R.id.promotion_title).text = campaign.title
        findViewById<TextView>(R.id.promotion_content).text = campaign.content

        // A themes campaign shows a theme list instead of the banner image
        if (campaign.banner == "aris://themes") {
            findViewById<View>(R.id.promotion_banner).visibility = View.GONE
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.visibility = View.VISIBLE
            // The then callback closes the dialog once the theme list reports completion, so
            // picking a theme also unregisters from EventBus.
            CampaignManager(context, null, extra).setupThemeRecycler(
                billing = null, recyclerView = recyclerView,
                from = "campaign", purchaseFromSettings = false, then = {
                    dismiss()
                })
        } else {
            CampaignManager.loadCampaignImage(context, campaign.banner, findViewById<ImageView>(R.id.promotion_banner))
        }

        val cta = findViewById<TextView>(R.id.promotion_cta)
        cta.text = campaign.cta
        cta.setOnClickListener {
            onCtaClick()
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener {
            onCancelClick()
        }
    }


    private fun onCtaClick() {
        trackEvent("click")
        // The campaign is marked as not to be shown again before navigation, so it stays
        // suppressed even if the target fails to open.
        configs.doNotShowCampaign(campaign.id)
        if (campaign.url.startsWith("dialog://")) {
            CampaignManager.handleDialogUrl(context, campaign, extra)
        } else {
            WebsiteUtil.start(context, campaign.url)
        }
        dismiss()
    }

    private fun onCancelClick() {
        trackEvent("dismiss")
        dismiss()
    }

    private fun trackEvent(event: String) {
        CampaignManager.trackEvent(context, campaign.id, from, event)
    }

    override fun dismiss() {
        super.dismiss()
        // This runs on every close path, including CTA and cancel, and undoes the EventBus.getDefault().register(this)
        // call made in tryShow.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns false if show or any later step throws, reporting "error". Registration is the last
     * step, so a failed show leaves nothing registered.
     */
    fun tryShow(): Boolean {
        try {
            show()
            trackEvent("show")
            configs.updateCampaignLastDisplayTime(campaign.id)
            EventBus.getDefault().register(this)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            trackEvent("error")
        }
        return false
    }

    /**
     * Receives events only between a successful tryShow and dismiss. An event with a null user is
     * ignored.
     */
    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        event.user?.let { onLogin.invoke(it) }
    }
}

/*
 * Screen where a user joins an affiliate program and gets a promo code to share. Its texts come
 * from a remote-config JSON section. The join button disables itself, shows progress, and then
 * either opens login or makes sure the logged-in user has a code. A login finished elsewhere comes
 * back as an EventBus UserLoginEvent, so the activity registers in onCreate and unregisters in
 * onDestroy. Once a code is shown, the same button is rebound to share it.
 */
package com.ss.berris.themes

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import ads.logging.AnalyticsManager
import app.about.AboutPage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import config.RemoteConfig
import app.share.ShareLauncher
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.saas.LeanCloudObject
import com.ss.common.base.BaseActivity
import com.ss.views.CodingTextView
import hacker.world.jarvis.ai.R
import indi.shinado.piping.account.ConversionUtil
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.ISucceedCallback
import org.json.JSONObject

class JoinAffiliateProgramActivity : BaseActivity(){

    /**
     * The code is the current Unix time in seconds passed through ConversionUtil.encode.
     */
    private fun generateInvitationCode(): String {
        val longs = System.currentTimeMillis() / 1000
        return ConversionUtil.encode(longs)
    }

    private fun checkLoginAndJoin() {
        val userMgr = UserManager(this)
        val loginUser = userMgr.user
        if (loginUser == null) {
            LoginActivity.launcher.start(this)
        } else {
            ensurePromoCode(loginUser)
        }
    }

    /**
     * A stored non-empty code is shown as is. A null or empty code, which the elvis turns into
     * length 0, leads to generating a new code and writing it to the user's backend record by
     * object id. Only after a successful save is the code shown and stored locally. On failure the
     * button and spinner are reset so the user can try again.
     */
    private fun ensurePromoCode(loginUser: UserInfo) {
        val code: String;
        if (loginUser.invitationCode?.length ?: 0 > 0) {
            showPromoCode(loginUser.invitationCode)
        } else {
            trackEvent("load")

            code = generateInvitationCode()
            val input = LeanCloudObject.getUsers()

            input.setObjectId(loginUser.id)
            input.put("invitationCode", code)
            input.save(object : ISucceedCallback {
                override fun onSucceed(objectId: String?) {
                    showPromoCode(code)
                    UserManager(this@JoinAffiliateProgramActivity).updatePromoCode(code)
                }

                override fun onFail(error: String?) {
                    findViewById<LinearLayout>(R.id.btn_join).setEnabled(true)
                    findViewById<ProgressBar>(R.id.btn_progress).setVisibility(View.GONE)
                }
            })
        }
    }

    /**
     * The join click listener is replaced by a share action, so later taps share the code instead
     * of joining again.
     */
    private fun showPromoCode(code: String) {
        trackEvent("loaded")
        findViewById<LinearLayout>(R.id.btn_join).setEnabled(true)
        findViewById<ProgressBar>(R.id.btn_progress).setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.layout_promo_code).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.promotion_code).setText(code)
        findViewById<CodingTextView>(R.id.button_ctv).setText(R.string.share_to_friend)

        findViewById<LinearLayout>(R.id.btn_join).setOnClickListener { v:View ->
            trackEvent("share")
            ShareLauncher.share(this, null, "Use my promo code [${code}] to get 30% off on premium! Try this out: ${AboutPage.buildStoreUrl(this, getPackageName())}", null, true)
        }
    }

    /**
     * Event names get a prefix, so click is sent as affiliate_click.
     */
    private fun trackEvent(action: String) {
        AnalyticsManager.sendEvent(this, "affiliate_${action}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the button can start a login, so the UserLoginEvent that follows is
        // received here.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_cp_join_affiliate)

        trackEvent("show")

        findViewById<LinearLayout>(R.id.btn_join).setOnClickListener { v:View ->
            trackEvent("click")
            findViewById<LinearLayout>(R.id.btn_join).setEnabled(false)
            findViewById<ProgressBar>(R.id.btn_progress).setVisibility(View.VISIBLE)
            checkLoginAndJoin()
        }

        // A missing section, malformed JSON or any absent key throws and closes the screen.
        try{
            val json = RemoteConfig().fetch(RemoteConfig.Section.affiliate())
            val obj = JSONObject(json)
            findViewById<TextView>(R.id.affiliate_title).setText(obj.getString("title"))
            findViewById<TextView>(R.id.affiliate_subtitle).setText(obj.getString("subtitle"))
            findViewById<TextView>(R.id.affiliate_howto).setText(obj.getString("howto"))
            findViewById<TextView>(R.id.affiliate_tips).setText(obj.getString("tips"))
        }catch (e: Exception){
            finish()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onUserLoginEvent(event: UserLoginEvent) {
        // A login started from this screen resumes the join flow here; a closed login page brings
        // the join button back.
        event.user?.let { ensurePromoCode(it) } ?: run {
            findViewById<LinearLayout>(R.id.btn_join).setEnabled(true)
            findViewById<ProgressBar>(R.id.btn_progress).setVisibility(View.GONE)
        }
    }
}

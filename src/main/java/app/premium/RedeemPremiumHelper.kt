package app.premium

import ads.logging.AnalyticsManager
import android.app.Dialog
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.options.FlagPair
import com.ss.berris.accounts.LoginActivity
import com.ss.common.Logger
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RedeemPremiumHelper(val context: Context) {

    // Sends analytics events for each step of the redeem flow
    companion object Tracker {
        fun logEvent(context: Context, label: String) {
            AnalyticsManager.sendEventWithLabel(context, "RedeemPremium", label)
        }
    }

    private var loadingDialog: AlertDialog? = null
    private val userManager = UserManager(context)
    private var loginCallback: ((user: UserInfo) -> Unit) = {

    }

    fun showRedeemDialog(then: () -> Unit) {
        EventBus.getDefault().register(this)

        val dlg = Dialog(context, R.style.MGDialog)
        dlg.setContentView(R.layout.dialog_enter_redeem_code)
        dlg.setOnCancelListener {
            then()
        }
        dlg.show()

        val ed: EditText = dlg.findViewById(R.id.redeem_code_input)
        dlg.findViewById<View>(R.id.btn_go_redeem).setOnClickListener {
            redeemWithQuery(ed.text.toString(), then)
            dlg.dismiss()
        }

        dlg.findViewById<View>(R.id.cancel).setOnClickListener {
            then()
            dlg.dismiss()
        }
    }

    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        Tracker.logEvent(context, "logged_in")
        loginCallback.invoke(event.user)
        loginCallback = {}
    }

    fun unregisterEvents() {

        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {

        }

    }

    fun redeemCode(code: String) {
        redeemWithQuery(code) {

        }
    }

    private fun redeemWithQuery(code: String, then: () -> Unit) {
        Tracker.logEvent(context, "redeem")
        showLoading(R.string.loading)
        SaasFactory.getQuery(context, "Premium").equalTo("code", code)
            .find(object : IFoundCallback {
                override fun found(data: MutableList<ISObject>?) {
                    if (data == null || data.isEmpty()) {
                        Tracker.logEvent(context, "notFound")
                        showFailedDialog(R.string.redeem_code_not_found, then)
                        return
                    }

                    redeemForCurrentUser(code, data[0], then)
                }

                override fun onFailed(error: String?) {
                    Tracker.logEvent(context, "failed3")
                    showFailedMessageDialog(error ?: "nil", then)
                }
            })
    }

    private fun showFailedDialog(i: Int, then: () -> Unit) {
        dismissLoading()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.redeem_premium_failed)
            .setMessage(context.getString(R.string.redeem_premium_failed_hint, context.getString(i)))
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { dialog ->
                then.invoke()
            }
            .show()
    }

    private fun showFailedMessageDialog(i: String, then: () -> Unit) {
        dismissLoading()
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.redeem_premium_failed)
            .setMessage(context.getString(R.string.redeem_premium_failed_hint, i))
            .setPositiveButton(R.string.ok, null)
            .setOnDismissListener { dialog ->
                then.invoke()
            }
            .show()
    }

    private fun onRedeemSucceeded() {
        Tracker.logEvent(context, "succeed")
        ConfigStore(context).setPremium(true)
        EventBus.getDefault().post(FlagPair(true))
        dismissLoading()
        showPremiumDialog()
    }

    private fun redeemForCurrentUser(code: String, data: ISObject, then: () -> Unit) {
        val user = userManager.user
        if (user != null) {
            redeemForUser(user, code, data, "", then)
        } else {
            Tracker.logEvent(context, "login")
            // Continue redeeming once the login event arrives
            loginCallback = { redeemForUser(it, code, data, "", then) }
            LoginActivity.launcher.start(context)
        }
    }

    private fun redeemForUser(user: UserInfo, code: String, data: ISObject, platform: String, then: () -> Unit) {
        Tracker.logEvent(context, "logged_in")
        val expectUserId = data.getString("userId")
        Logger.d("RedeemHelper", "userId: $expectUserId")
        // A code already bound to another user cannot be redeemed
        if (!expectUserId.isNullOrEmpty() && expectUserId != user.id) {
            Tracker.logEvent(context, "notMatch")
            showFailedDialog(R.string.redeem_user_not_matched, then)
            return
        }
        data.put("userId", user.id)
        data.put("nickname", user.nickName)
        data.put("email", user.email)
        data.put("platform", platform)
        data.save(object :
            ISucceedCallback {
            override fun onSucceed(objectId: String?) {
                Tracker.logEvent(context, "redeem1stSucceed")
                grantPremiumToUser(user)
            }

            override fun onFail(error: String?) {
                Tracker.logEvent(context, "failed2")
                showFailedMessageDialog("error:2", then)
            }
        })
    }

    private fun grantPremiumToUser(user: UserInfo) {
        SaasFactory.getQuery(context, "Users").equalTo("objectId", user.id)
            .find(object : IFoundCallback {
                override fun found(data: MutableList<ISObject>?) {
                    if (data == null || data.isEmpty()) {
                        showFailedDialog(R.string.redeem_user_not_found) {
                            dismissLoading()
                        }
                        return
                    }

                    val user = data[0]
                    user.put("isVIP", true)
                    user.save(object : ISucceedCallback {
                        override fun onSucceed(obj: String?) {
                            onRedeemSucceeded()
                        }

                        override fun onFail(error: String?) {
                            showFailedDialog(R.string.redeem_user_update_failed) {
                                dismissLoading()
                            }
                        }
                    })
                }

                override fun onFailed(error: String?) {
                    Tracker.logEvent(context, "failed4")
                    showFailedMessageDialog("error:4") {
                        dismissLoading()
                    }
                }
            })
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun showLoading(messageRes: Int) {
        loadingDialog = AlertDialog.Builder(ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog))
            .setTitle(messageRes)
            .setView(R.layout.dialog_loading)
            .show()
    }

    private fun showPremiumDialog() {
        val dlg = Dialog(context, R.style.MGDialog)
        dlg.setContentView(R.layout.dialog_become_premium)
        dlg.show()
        dlg.findViewById<View>(R.id.btn_ok)?.apply {
            setOnClickListener {
                dlg.dismiss()
            }
        }
    }
}

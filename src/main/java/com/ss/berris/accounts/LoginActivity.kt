/*
 * Runs the app's sign-in flow: on create it registers a listener with a third-party login helper,
 * checks the stored user's premium status when that user has an id, and then either starts
 * third-party login at once (premium) or shows a consent dialog first. A successful third-party
 * login reaches signInToAris, which looks up the backend users table by email, phone or platform
 * id. A found record has its points merged, its applied themes combined with local ones and its
 * VIP state synced; a missing record is signed up, except for email logins. Success paths end in
 * loginAndFinish, which stores the user and finishes. The shared shouldFinish flag decides whether
 * dismissing a dialog counts as a cancelled login that posts a null UserLoginEvent.
 */
package com.ss.berris.accounts

import ads.logging.AnalyticsManager
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import info.AppInfo
import config.ConfigStore
import com.ss.berris.policy.PolicyActivity
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.saas.LeanCloudQuery
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity
import app.options.FlagPair
import hacker.world.jarvis.ai.R
import indi.shinado.piping.account.AbsLogin
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import login.ThirdPartyLoginImpl
import app.account.UserInfoMapper

class LoginActivity : BaseActivity() {

    /**
     * The dialog currently on screen; it is replaced when switching to the password dialog, and
     * the third-party failure listener treats null as "no dialog was ever shown" and finishes.
     */
    private var dialog: Dialog? = null
    /**
     * Read from the "flag" extra (default 0); the value 5 swaps the dialog texts to the theme
     * variant, and the value is passed on to UserManager.login.
     */
    private var flag = 0
    private var from = 0
    private var userManager: UserManager? = null
    private val thirdPartyLogin: AbsLogin = ThirdPartyLoginImpl()
    /**
     * Stays true until a login completes or the welcome-back dialog takes over; the dismiss
     * listener set in setupPrivacyPolicy reads it to tell a user cancel from a programmatic
     * dismiss.
     */
    private var shouldFinish = true

    /**
     * Premium users skip the dialog entirely. Otherwise the title and subtitle come from the
     * optional resource-id extras, and flag 5 is applied after them, so it wins over both extras.
     */
    private fun showLoginDialog() {
        if (AppInfo.isPremium()) {
            thirdPartyLogin.login()
        } else {
            dialog = Dialog(this, R.style.MGDialog)
            dialog!!.setContentView(R.layout.dialog_login_premium)
            if (intent.hasExtra("contentResId")) {
                dialog!!.findViewById<TextView>(R.id.login_subtitle_tv).setText(
                    intent.getIntExtra(
                        "contentResId",
                        R.string.aris_premium_explained
                    )
                )
            }
            if (intent.hasExtra("titleResId")) {
                dialog!!.findViewById<TextView>(R.id.login_title_tv).setText(
                    intent.getIntExtra(
                        "titleResId",
                        R.string.login_to_access_your_premiumship
                    )
                )
            }
            dialog!!.show()
            setupPrivacyPolicy(dialog!!)
            if (5 == flag) {
                val pl = dialog!!.findViewById<TextView>(R.id.login_title_tv)
                pl.setText(R.string.login_to_apply_themes_title)
                val ds = dialog!!.findViewById<TextView>(R.id.login_subtitle_tv)
                ds.setText(R.string.login_to_apply_themes_subtitle)
            }
            // Login only starts once the privacy checkbox is ticked; otherwise a toast is shown
            // and the dialog stays open.
            dialog!!.findViewById<View>(R.id.btn_login).setOnClickListener { view ->
                if (dialog!!.findViewById<CheckBox>(R.id.checkbox).isChecked) {
                    thirdPartyLogin.login()
                } else {
                    Toast.makeText(
                        this,
                        R.string.privacy_policy_not_agreed,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            // Clearing the dismiss listener before dismissing stops the listener from
            // setupPrivacyPolicy from treating this switch as a cancel and finishing the activity;
            // the new password dialog then gets its own listener.
            dialog!!.findViewById<View>(R.id.btn_login_with_pwd).setOnClickListener { view ->
                dialog!!.setOnDismissListener { di: DialogInterface? ->
                }
                dialog!!.dismiss()
                dialog = Dialog(this, R.style.MGDialog)
                dialog!!.setContentView(R.layout.dialog_login_with_pwd_4play)
                setupPrivacyPolicy(dialog!!)
                dialog!!.findViewById<View>(R.id.btn_login).setOnClickListener { view ->
                    if (dialog!!.findViewById<CheckBox>(R.id.checkbox).isChecked) {
                        // check with preferred account/pwd
                        val preferredAccount = dialog!!.findViewById<EditText>(R.id.account_input)
                            .getText().toString()
                        val preferredAccountPwd = dialog!!.findViewById<EditText>(R.id.account_pwd)
                            .getText().toString()
                        // Only this one fixed account/password pair is accepted; it goes to
                        // signInToAris with platform "test", which is neither email nor phone, so
                        // the lookup uses the user's platformId.
                        if (preferredAccount == "test" && preferredAccountPwd == "testpwd") {
                            signInToAris(
                                "test",
                                UserInfo(
                                    "abcd1234",
                                    "efgh5678",
                                    "test@sample.example",
                                    "test user",
                                    "", 0, 0, "", "", ""
                                )
                            )
                        } else {
                            Toast.makeText(
                                this,
                                "Wrong Account or password",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this,
                            R.string.privacy_policy_not_agreed,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
                dialog!!.show()
            }
        }
    }

    /**
     * Formats the agreement text around the policy name and makes just that substring clickable,
     * using indexOf to find where the name landed in the formatted string.
     */
    private fun setupPrivacyPolicy(dialog: Dialog) {
        val privacy = getString(R.string.privacy_policy_en)
        val format = getString(R.string.agree_privacy_policy, privacy)
        val ssb = SpannableStringBuilder(format)
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PolicyActivity.start(this@LoginActivity, 2)
            }
        }
        val i = format.indexOf(privacy)
        ssb.setSpan(clickableSpan, i, i + privacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tv = dialog.findViewById<TextView>(R.id.checkbox_text)
        // If setting the spanned text or the movement method throws, the whole text view opens the
        // policy screen instead.
        try {
            tv.setText(ssb)
            tv.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            tv.setOnClickListener { PolicyActivity.start(this@LoginActivity, 2) }
        }
        // Any dismiss while shouldFinish is still true, including back-press, is reported as a
        // failed login (null event) and closes the activity.
        dialog.setOnDismissListener { di ->
            if (shouldFinish) {
                EventBus.getDefault().post(UserLoginEvent(null))
                log("finish 3")
                finish()
            }
        }
    }

    /**
     * shouldFinish is cleared before dismiss so the dismiss listener does not post a null login
     * event or call finish a second time.
     */
    private fun loginAndFinish(user: UserInfo) {
        shouldFinish = false
        dialog?.dismiss()
        UserManager(this).login(user, flag)
        log("finish 1")
        finish()
    }

    /**
     * Shows a progress dialog, queries the users table by a key chosen from the platform string,
     * then either syncs the found account or signs the user up. Each branch dismisses the progress
     * dialog.
     */
    private fun signInToAris(platform: String?, user: UserInfo) {
        AnalyticsManager.sendEventWithLabel(this, "llogin", "login")
        log("signing in to Aris")
        val pd = ProgressDialog.show(
            this@LoginActivity, getString(R.string.loading),
            getString(R.string.please_wait)
        )
        val users = LeanCloudQuery.getUsers()
        var isEmail = false
        // Email logins are marked so that a missing account becomes a failure rather than an
        // automatic sign-up.
        val query: ISQuery = if ("ARIS-Email" == platform) {
            isEmail = true
            users.equalTo("email", user.email)
        } else if ("ARIS-Phone" == platform) {
            users.equalTo("phone", user.phoneNumber)
        } else {
            log("platformId=" + user.platformId)
            users.equalTo("platformId", user.platformId)
        }
        query.find(object : IFoundCallback {
            override fun found(list: MutableList<ISObject?>?) {
                AnalyticsManager.sendEventWithLabel(this@LoginActivity, "llogin", "succeed")
                // Only the first matching record is used.
                if (list != null && !list.isEmpty()) {
                    val obj = list[0]
                    val acc = UserInfoMapper.toUserInfo(obj!!)
                    if (acc != null) {
                        val oPoint: UserInfo = acc
                        // The server's points and the local points are merged by ConfigStore, and
                        // the merged value is written back into the same UserInfo that is later
                        // logged in.
                        val localP = ConfigStore(this@LoginActivity)
                        val points = oPoint.getPoints(this@LoginActivity)
                        val local = localP.localPoints()
                        val merged = localP.mergePoints(points)
                        oPoint.putPoints(this@LoginActivity, merged)
                        log("account found, id: " + acc.id + ". server: " + points + ", local: " + local + ", new: " + merged + ". json: " + oPoint.points)
                        // update themes
                        updateAppliedThemes(obj)
                        applyPremiumStatus(acc)
                        pd.dismiss()
                    } else {
                        // A record that cannot be mapped to a UserInfo is handled the same way as
                        // no record at all.
                        if (isEmail) {
                            Toast.makeText(
                                this@LoginActivity, R.string.login_failed,
                                Toast.LENGTH_LONG
                            ).show()
                            pd.dismiss()
                            log("finish 4")
                            finish()
                        } else {
                            log("account is null, signing up")
                            signUpUser(pd, user)
                        }
                    }
                } else {
                    if (isEmail) {
                        Toast.makeText(
                            this@LoginActivity, R.string.login_failed,
                            Toast.LENGTH_LONG
                        ).show()
                        pd.dismiss()
                        log("finish 5")
                        finish()
                    } else {
                        log("account not found, sigining up")
                        signUpUser(pd, user)
                    }
                }
            }

            // A query failure only shows the error; the activity is not finished, so the login
            // dialog remains. Exceptions from dismissing the progress dialog are ignored.
            override fun onFailed(error: String?) {
                AnalyticsManager.sendEventWithLabel(this@LoginActivity, "llogin", "error3")
                Toast.makeText(this@LoginActivity, error, Toast.LENGTH_LONG).show()
                try {
                    pd.dismiss()
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Creates a new users record from the login result and local VIP/Plus flags. The platform
     * field is always written as "Google", whatever platform was passed to signInToAris. On
     * success the returned key becomes user.id before logging in.
     */
    private fun signUpUser(pd: Dialog, user: UserInfo) {
        // upload account info
        val config = ConfigStore(this@LoginActivity)
        val obj = LeanCloudObject.getUsers()
        obj.put("platformId", user.platformId)
        obj.put("platform", "Google")
        obj.put("language", user.language)
        obj.put("location", user.location)
        obj.put("name", user.nickName)
        obj.put("isVIP", config.isVip())
        obj.put("isPlus", config.isPlus())
        obj.put("email", user.email)
        obj.put("packageName", getPackageName())
        obj.put("profile", user.profilePic)
        obj.put("points", user.points)
        obj.put("phone", user.phoneNumber)
        obj.save(object : ISucceedCallback {
            override fun onFail(error: String?) {
                pd.dismiss()
                Toast.makeText(
                    this@LoginActivity, error ?: "error:1",
                    Toast.LENGTH_LONG
                ).show()
            }

            override fun onSucceed(key: String?) {
                if (key != null) {
                    user.id = key
                    log("sign up succeed: $key")
                    loginAndFinish(user)
                } else {
                    // With no key the user gets a toast and the activity stays open; the progress
                    // dialog is still dismissed below.
                    Toast.makeText(
                        this@LoginActivity, "error:2",
                        Toast.LENGTH_LONG
                    ).show()
                }
                pd.dismiss()
            }
        })
    }

    /**
     * Merges the server's applied theme list with the local one, saves it back to the record, and
     * stores it locally only after the server save succeeds.
     */
    private fun updateAppliedThemes(obj: ISObject?) {
        log("updateAppliedThemes")
        val themeStore = InternalConfigs(this@LoginActivity)
        val appliedStr = obj!!.getString("appliedThemes") ?: ""
        // Both lists are "id;" entries; each id is kept once, the server's first.
        val newApplied = (appliedStr.split(";") + themeStore.appliedThemesIds.split(";"))
            .filter { it.isNotEmpty() }.distinct().joinToString("") { "$it;" }
        // For example, server "a;b;" and local "b;c;" give "a;b;c;".
        obj.put("appliedThemes", newApplied)
        obj.save(object : ISucceedCallback {
            override fun onFail(error: String?) {
                log("failed: " + error)
            }

            override fun onSucceed(key: String?) {
                log("succeed")
                themeStore.setAppliedThemesIds(newApplied)
            }
        })
    }

    /**
     * A server-side VIP sets local VIP, broadcasts FlagPair(true) and shows the welcome-back
     * dialog, which logs in when dismissed. If only the local copy is VIP, the server record is
     * marked VIP first. Both the fail and succeed callbacks log in, so the upload result never
     * blocks login.
     */
    private fun applyPremiumStatus(userInfo: UserInfo) {
        // check if premium, login
        val appConfig = ConfigStore(this@LoginActivity)
        if (userInfo.isVIPPremium) {
            log("this dude is VIP! Welcome back!")
            appConfig.setVip(true)
            EventBus.getDefault().post(FlagPair(true))
            showWelcomeBack(userInfo)
        } else {
            if (appConfig.isVip()) {
                log("not VIP, but local is vip, update")
                val obj = LeanCloudObject.getUsers()
                obj.setObjectId(userInfo.id)
                obj.put("isVIP", true)
                obj.save(object : ISucceedCallback {
                    override fun onFail(msg: String) {
                        log("isVIP changed failed")
                        loginAndFinish(userInfo)
                    }

                    override fun onSucceed(key: String) {
                        log("isVIP changed to true")
                        loginAndFinish(userInfo)
                    }
                })
            } else {
                log("not VIP, local not vip")
                loginAndFinish(userInfo)
            }
        }
    }

    /**
     * Looks up the stored user by objectId and runs applyPremiumStatus only when a mappable record
     * is found; otherwise it just dismisses the progress dialog without signing up.
     */
    private fun checkPremium(user: String?) {
        log("checking premium")
        val pd = ProgressDialog.show(
            this@LoginActivity, getString(R.string.loading),
            getString(R.string.please_wait)
        )
        val query = LeanCloudQuery.getUsers()
        query.equalTo("objectId", user)
            .find(object : IFoundCallback {
                override fun found(list: MutableList<ISObject?>?) {
                    if (list != null && !list.isEmpty()) {
                        val info = UserInfoMapper.toUserInfo(list[0]!!)
                        if (info != null) {
                            log("account found, id: " + info.id)
                            applyPremiumStatus(info)
                            pd.dismiss()
                        } else {
                            log("account is null, signing up")
                            pd.dismiss()
                        }
                    } else {
                        log("account not found, sigining up")
                        pd.dismiss()
                    }
                }

                override fun onFailed(error: String?) {
                    Toast.makeText(this@LoginActivity, error, Toast.LENGTH_LONG).show()
                    pd.dismiss()
                }
            })
    }

    /**
     * Login is deferred until the welcome dialog is dismissed, either by its button or by any
     * other dismiss.
     */
    private fun showWelcomeBack(userInfo: UserInfo) {
        // Cleared before dismissing the login dialog so its dismiss listener does not finish the
        // activity while the welcome dialog is open.
        shouldFinish = false
        dialog?.dismiss()
        val d = Dialog(this@LoginActivity, R.style.MGDialog)
        d.setContentView(R.layout.dialog_welcome_back)
        d.setOnDismissListener { di -> loginAndFinish(userInfo) }
        d.show()
        d.findViewById<View>(R.id.btn_dismiss).setOnClickListener { d.dismiss() }
    }

    override fun log(info: String?) {
        // A null message is logged as an empty string.
        Log.d(LoginActivity::class.java.simpleName, info ?: "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The third-party helper gets every activity result so it can complete its own sign-in
        // flow.
        thirdPartyLogin.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.setup(this)
        // Both extras default to 0 when missing.
        flag = intent?.getIntExtra("flag", 0) ?: 0
        from = intent?.getIntExtra("from", 0) ?: 0
        userManager = UserManager(this)
        // Failures show the message; they only finish the activity when no dialog was created,
        // which is the premium path where login starts without one.
        thirdPartyLogin.init(this, object : AbsLogin.OnLoginResultListener {
            override fun onFailed(msg: String) {
                Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_LONG).show()
                if (dialog == null) {
                    EventBus.getDefault().post(UserLoginEvent(null))
                    finish()
                }
            }

            override fun onSucceed(platform: String?, user: UserInfo?, provider: String?) {
                log("login succeed from 3rd platform")
                // A null user is ignored, which leaves the dialog, if any, open.
                user?.let { it -> signInToAris(platform, it) }
            }
        })

        // check if logged before
        val userInfo = (userManager?.user)
        // Runs only when the stored user has a non-empty id. The login dialog is shown right after
        // it regardless, so both can be active at once.
        if (userInfo?.id.isNullOrEmpty().not()) {
            checkPremium(userInfo!!.id)
        }
        showLoginDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        thirdPartyLogin.destroy()
    }

    /**
     * Always sends "from" as 0; flag defaults to 0, which leaves the default dialog texts in
     * place.
     */
    companion object launcher {
        fun start(context: Context, flag: Int = 0) {
            val intent = Intent(context, LoginActivity::class.java)
                .putExtra("flag", flag)
                .putExtra("from", 0)
            context.startActivity(intent)
        }
    }
}

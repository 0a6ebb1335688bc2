/*
 * Entry screen that decides where a launch goes. If the app requires consent and the policies are
 * not yet accepted, it shows a consent dialog. Otherwise it applies a first-run theme, opens theme
 * selection, or goes straight to Home. startHome passes the flag and themeId extras from start on
 * to Home, sends a once-per-day event with the days since install, and finishes without animation.
 * prefs is loaded in onCreate before anything reads it.
 */
package com.ss.berris.splash

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import info.AppInfo
import config.ConfigStore
import app.theme.ThemeJsonLoader
import ads.logging.AnalyticsManager
import com.ss.berris.home.Home
import com.ss.berris.policy.PolicyActivity
import com.ss.common.base.ActivityHelper
import com.ss.common.base.BaseActivity
import hacker.world.jarvis.ai.R
import settings.ThemeApplier
import java.util.Calendar

class SplashActivity : BaseActivity() {

    private lateinit var prefs: ConfigStore

    /**
     * Agreeing records acceptance and continues to Home, and disagreeing closes the splash. The
     * policy and agreement buttons open PolicyActivity with 1 and 0 while the dialog stays open.
     */
    private fun showAgreeDialog(pref: ConfigStore) {
        val dialog = Dialog(this, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_agree_policies)
        dialog.show()
        dialog.findViewById<View>(R.id.btn_agree).setOnClickListener {
            dialog.dismiss()
            pref.acceptPolicies()
            startHome()
        }
        dialog.findViewById<View>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.findViewById<View>(R.id.btn_policy).setOnClickListener { PolicyActivity.start(this, 1) }
        dialog.findViewById<View>(R.id.btn_agreement).setOnClickListener { PolicyActivity.start(this, 0) }
    }

    companion object {
        /**
         * startHome reads flag and themeId back and passes them on to Home; both default to 0 when
         * absent.
         */
        fun start(context: Context, flag: Int, themeId: Int = 0) {
            context.startActivity(Intent(context, SplashActivity::class.java)
                    .putExtra("flag", flag)
                    .putExtra("themeId", themeId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityHelper.setup(this)
        val packageName = packageName
        // Dots in the package name become underscores in the label, so a package a.b.c is sent as
        // a_b_c.
        AnalyticsManager.sendEventWithLabel(this,"sp", packageName.replace(".", "_"))
        ThemeApplier.reportApplied(this, "splash")

        prefs = ConfigStore(this)
        prefs.load()

        val policyRequired = AppInfo.isPolicyRequired()
        if (policyRequired && !prefs.isPolicyAccepted) {
            showAgreeDialog(prefs)
        } else {
            // On the first launch, a loadable theme JSON is applied and Home opens. Without one,
            // SelectThemeActivity is shown instead.
            if (prefs.isFirstTimeUsing("tutorial_select_theme")) {
                val themeJson = ThemeJsonLoader.readThemeJson(this)
                if (themeJson != null) {
                    ThemeApplier.applyThemeJson(this, themeJson, "")
                    startHome()
                } else {
                    startActivity(Intent(this, SelectThemeActivity::class.java))
                    finish()
                }
            } else {
                startHome()
            }
        }
    }

    private fun startHome(script: String? = null) {
        val intent = Intent(this, Home::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

        if (script != null) {
            intent.putExtra("extra.script", script)
        }

        val flag = getIntent().getIntExtra("flag", 0)

        intent.putExtra("flag", flag)
        intent.putExtra("themeId", getIntent().getIntExtra("themeId", 0))

        val bundle = intent.getExtras()
        log(bundle?.toString())

        val current = Calendar.getInstance()
        current.setTimeInMillis(prefs.installTime)

        // report how many days after install the app is opened
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // A report is sent only on the first open of the day ("open_day_<day of year>").
        if (prefs.isFirstTimeUsing("open_day_$today")) {
            // Only the day of year is compared. An app installed on day 40 and opened on day 45
            // gives 5, which is sent with flag 0 as the label 5_0. An install late in one year
            // that is opened early in the next gives a negative value, such as 5 - 360 = -355, and
            // no event is sent.
            val ml = today - current.get(Calendar.DAY_OF_YEAR)
            if (ml >= 0) {
                AnalyticsManager.sendEventWithLabel(this, "DAUs", "${ml}_${flag}")
                AnalyticsManager.sendEventWithLabel(this, "DAU_${AppInfo.getDeviceId(this)}", "${ml}_${flag}")
            }
        }

        // Calling finish and then overridePendingTransition(0, 0) removes the exit animation, as
        // FLAG_ACTIVITY_NO_ANIMATION does for Home's entry.
        startActivity(intent)
        finish()
        overridePendingTransition(0, 0)
    }
}

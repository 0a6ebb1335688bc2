/*
 * Follows a user from Home's config button through settings to sign-in and the affiliate program.
 * It then checks the user saved on the device against the user rows found in LeanCloud. next()
 * follows each started activity and fails unless it is the expected class; users() returns the
 * LeanCloud user rows whose field equals a value.
 */
package com.ss.berris.accounts

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.ss.berris.HomeDriver
import com.ss.berris.saas.LeanCloudQuery
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.JoinAffiliateProgramActivity
import hacker.world.jarvis.ai.R
import indi.shinado.piping.account.ConversionUtil
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Sign-in and the affiliate program, reached from Home's settings as a user does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class AccountFromHomeTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * The class is asserted before the activity is built, so a wrong start fails by name; after
     * setup it idles half a second.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get().also { HomeDriver.idle(500) }
    }

    private fun users(key: String, value: String): List<ISObject> {
        // rows is read as soon as find returns, so only a callback delivered before then counts. A
        // failed query throws AssertionError carrying the error text.
        var rows: List<ISObject> = emptyList()
        LeanCloudQuery.getUsers().equalTo(key, value).find(object : IFoundCallback {
            // A null list becomes an empty one.
            override fun found(list: MutableList<ISObject>?) { rows = list.orEmpty() }
            override fun onFailed(error: String?) = throw AssertionError(error)
        })
        return rows
    }

    @Test
    fun aUserSignsUpFromTheSettingsAndJoinsTheAffiliateProgram() {
        // An account is stored under "account" in the google_signin preferences before Home
        // starts. commit writes synchronously, so startHome already sees it.
        context.getSharedPreferences("google_signin", 0).edit().putString("account", "neo@example.com").commit()
        val home = HomeDriver.startHome()
        home.findViewById<View>(R.id.btn_config).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_more).performClick()
        val settings = next(home, TerminalActivity::class.java)

        // Tapping the promo_code row in settings starts LoginActivity.
        HomeDriver.tapSettingsRow(settings, R.string.promo_code)
        next(settings, LoginActivity::class.java) // its dialog: agree to the policy, sign in
        ShadowDialog.getLatestDialog().run {
            findViewById<CheckBox>(R.id.checkbox).isChecked = true
            findViewById<View>(R.id.btn_login).performClick()
        }
        HomeDriver.idle(1000)

        // The signed-in user has the stored email, and exactly one LeanCloud user row has that
        // email, with the user's id as its objectId.
        val user = UserManager(context).user!!
        assertEquals("neo@example.com", user.email)
        assertEquals(user.id, users("email", "neo@example.com").single().objectId)

        // After sign-in, the next activity started from settings is the affiliate program.
        val affiliate = next(settings, JoinAffiliateProgramActivity::class.java)
        affiliate.findViewById<View>(R.id.btn_join).performClick()
        HomeDriver.idle(500)
        val code = affiliate.findViewById<TextView>(R.id.promotion_code).text.toString()
        assertEquals(code, UserManager(context).user!!.invitationCode)
        assertEquals(user.id, users("invitationCode", code).single().objectId)
        // Decoding the code gives a number within 5 of the current Unix time in seconds.
        assertEquals(System.currentTimeMillis() / 1000.0, ConversionUtil.decode(code).toDouble(), 5.0)
    }
}

package app.billing

import android.app.Dialog
import android.content.pm.PackageInfo
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.ss.berris.HomeDriver
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.home.Home
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/**
 * Premium from Home: a locked widget asks for premium (PremiumDialog2 over the store), an unpaid
 * user may unlock it with a rewarded ad instead, and a paid VIP has it unlocked and sees no ads.
 */
@RunWith(RobolectricTestRunner::class)
class PremiumHomeTest {

    @Before
    fun playStore() {
        unpaid()
        // the store's client connects only where Play is installed
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.android.vending" })
    }

    @After
    fun unpaid() {
        BillingClient.paidForTests = false
        storePurchases.clear()
    }

    companion object {
        /** What the store holds for this process's account: nothing bought before each test. */
        val storePurchases = BillingClient::class.java.getDeclaredField("purchases")
            .apply { isAccessible = true }.get(null) as MutableList<*>
    }

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    private fun click(id: Int, dialog: Dialog = latest()) {
        dialog.findViewById<View>(id).performClick()
        HomeDriver.idle(3_000)
    }

    /** Home's settings key, the empty first slot's row, then the first widget of the list. */
    private fun pickAWidget(home: Home) {
        home.findViewById<View>(R.id.btn_config).performClick()
        HomeDriver.idle(500)
        val rows = latest().findViewById<RecyclerView>(R.id.recyclerView)
        val slot = home.getString(R.string.title_widget_slot1)
        HomeDriver.views(rows).first { it is TextView && it.text == slot }.let { t ->
            generateSequence(t) { it.parent as? View }.first { it.id == R.id.root }.performClick()
        }
        HomeDriver.idle(500)
        HomeDriver.touch(latest().findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0))
        HomeDriver.idle(3_000)
    }

    @Test
    fun anUnpaidUserIsOfferedPremiumThenUnlocksTheWidgetWithARewardedAd() {
        ShadowLog.clear()
        val home = HomeDriver.startHome()
        pickAWidget(home)
        val premium = latest()
        assertNotNull("the premium dialog", premium.findViewById<View>(R.id.btn_go_premium))
        click(R.id.btn_go_premium, premium)         // the store cancels: nothing was paid
        assertFalse(ConfigStore(home).isPremium())
        assertEquals(-1, InternalConfigs(home).getWidget(0).id)

        click(R.id.btn_cancel, premium)             // no purchase: the offer to watch an ad
        click(R.id.btn_earn_points)                 // the rewarded ad plays and rewards
        click(R.id.btn_earn_points)                 // apply
        HomeDriver.idle(5_000)
        assertEquals(0, InternalConfigs(home).getWidget(0).id)
        assertFalse(ConfigStore(home).isPremium())
        val events = ShadowLog.getLogsForTag("Analytics").map { it.msg }
        assertTrue(events.toString(), events.any { it.contains("selectWidget") })
    }

    @Test
    fun aPaidVipHasLockedWidgetsUnlockedAndNoAds() {
        BillingClient.paidForTests = true
        val home = HomeDriver.startHome()
        pickAWidget(home)
        click(R.id.btn_go_premium)
        assertTrue(ConfigStore(home).isVip())
        assertTrue(home.isPremium())
        // the purchase is saved to the user's account: the user is asked to log in
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)

        var result: Any? = null
        home.displayAd(app.interstitial.AdPlacements.startPlacement) { result = it }
        assertEquals(app.interstitial.AdHomeActivity.AdResult.NOT_AVAILABLE, result)

        pickAWidget(home)                            // now applied at once
        assertEquals(0, InternalConfigs(home).getWidget(0).id)
    }
}

/*
 * Robolectric test of PremiumManager start-up. A VIP purchase is made through one manager. A fresh
 * manager's initBilling must then find it, report "changed to true", set VIP in ConfigStore and
 * post a FlagPair holding true on the default EventBus. The instance subscribes in setUp and
 * unsubscribes in tearDown. tearDown also clears the paid switch and the shared store purchases,
 * so later tests start unpaid.
 */
package app.billing

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import app.options.FlagPair
import com.android.billingclient.api.BillingClient
import config.ConfigStore
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The premium state at start-up (PremiumManager): a purchase made earlier is found in the store. */
@RunWith(RobolectricTestRunner::class)
class PremiumTest {

    private lateinit var activity: Activity
    private val results = mutableListOf<String>()
    private val events = mutableListOf<Boolean>()

    @Subscribe
    fun onPremiumChanged(event: FlagPair) {
        // Each FlagPair posted while registered adds its value, so the final check expects exactly
        // one.
        events.add(event.getValue())
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        BillingClient.paidForTests = false
        PremiumHomeTest.storePurchases.clear()
        EventBus.getDefault().unregister(this)
    }

    /** Lets the store's and the cloud's answers arrive. */
    private fun settle() {
        // Up to 100 rounds of idling the main looper and sleeping 20 ms, which waits about 2 s at
        // most. It returns on the first result, so a second result arriving later is not waited
        // for.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (results.isNotEmpty()) return
            Thread.sleep(20)
        }
    }

    private fun startUp() {
        PremiumManager(activity).initBilling(activity, object : PremiumCallback {
            // A result is stored as text, e.g. onResult(true) becomes "changed to true".
            override fun onResult(premium: Boolean) { results.add("changed to $premium") }
            override fun onUnchanged() { results.add("unchanged") }
        })
        settle()
    }

    @Test
    fun aPurchaseMadeEarlierIsRestoredAtStartUp() {
        // With paidForTests set, the purchase flow below ends as bought, so the store holds a VIP
        // purchase.
        BillingClient.paidForTests = true
        val billing = PremiumManager(activity)
        billing.initBilling(activity)
        // SKU details are queried and delivered on the main looper before startPurchase is called.
        billing.querySkuDetails(listOf(PremiumSkus.vipSku), PremiumSkus.inappType) {}
        shadowOf(Looper.getMainLooper()).idle()
        billing.startPurchase(PremiumSkus.vipSku, object : PurchaseItemCallback {
            override fun onPurchasesUpdated(purchase: PurchaseItem) {}
            override fun onPurchaseCancelled(purchase: PurchaseItem?, code: Int) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // Drops anything the first manager reported, so the checks see only the start-up run.
        results.clear()

        startUp()
        assertEquals(listOf("changed to true"), results)
        assertTrue(ConfigStore(activity).isVip())
        assertEquals(listOf(true), events)
        // Restoring the purchase also turns on the theme config flag.
        assertTrue(ConfigStore(activity).getThemeConfig())
    }
}

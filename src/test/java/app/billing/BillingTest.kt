package app.billing

import android.app.Activity
import android.content.pm.PackageInfo
import android.os.Looper
import app.util.PurchaseUtils
import com.android.billingclient.api.BillingClient
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The store as BillingManager sees it: unpaid by default, paid only where a test says so. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    private lateinit var activity: Activity
    private val purchased = mutableListOf<PurchaseItem>()
    private val cancelled = mutableListOf<Int>()

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // BillingManager connects only where Play is installed
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "com.android.vending" })
    }

    @After
    fun tearDown() {
        BillingClient.paidForTests = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun connect(): Pair<BillingManager, List<PurchaseItem>?> {
        val manager = BillingManager(activity)
        var owned: List<PurchaseItem>? = null
        manager.initBilling(activity, { owned = it }, {})
        idle()
        return manager to owned
    }

    private fun buy(manager: BillingManager, sku: String) {
        manager.querySkuDetails(listOf(sku), PremiumSkus.inappType) {}
        idle()
        manager.startPurchase(sku, object : PurchaseItemCallback {
            override fun onPurchasesUpdated(purchase: PurchaseItem) { purchased.add(purchase) }
            override fun onPurchaseCancelled(purchase: PurchaseItem?, code: Int) { cancelled.add(code) }
        })
        idle()
    }

    @Test
    fun unpaidStoreListsSkusOwnsNothingAndCancelsPurchases() {
        val (manager, owned) = connect()
        assertEquals(emptyList<PurchaseItem>(), owned)
        var skus: List<String>? = null
        manager.querySkuDetails(listOf(PremiumSkus.vipSku, PremiumSkus.singleSku), PremiumSkus.inappType) { list -> skus = list?.map { it.sku } }
        idle()
        assertEquals(listOf(PremiumSkus.vipSku, PremiumSkus.singleSku), skus)

        buy(manager, PremiumSkus.vipSku)
        assertEquals(listOf(PurchaseItem.CODE_CANCELLED), cancelled)
        assertTrue(purchased.isEmpty())
    }

    @Test
    fun paidStoreCompletesPurchaseWithPlayOrderAndKeepsIt() {
        BillingClient.paidForTests = true
        buy(connect().first, PremiumSkus.vipSku)
        assertEquals(PremiumSkus.vipSku, purchased.single().skuId)
        assertTrue(PurchaseUtils.isValidOrderId(purchased.single().orderId))
        assertTrue(cancelled.isEmpty())
        assertTrue(connect().second!!.any { it.skuId == PremiumSkus.vipSku })
    }
}

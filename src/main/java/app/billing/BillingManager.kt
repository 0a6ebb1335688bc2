/*
 * Wraps the Play Billing client to connect, load SKU details, launch purchases and report owned
 * items through the IBillManager callbacks. initBilling must run first. It stores the activity and
 * builds the client, whose purchase listener feeds onPurchaseUpdate. Once the connection succeeds,
 * it queries in-app history and then current subscriptions, and merges both into one list for the
 * caller. querySkuDetails fills skuDetailsCache, which startPurchase needs before it can launch a
 * flow and which supplies prices when purchases become PurchaseItem objects. startPurchase keeps
 * the caller's callback in pendingCallbacks under the SKU until the listener reports the outcome,
 * after which the purchase is acknowledged or reported as cancelled.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Handler
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseHistoryCallback
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.bill.SkusQueryCallback

open class BillingManager(context: Context) : IBillManager {

    /**
     * These helpers take the manager as a parameter and read its private members, which Kotlin
     * allows from a companion object of the same class.
     */
    companion object {

        private fun dispatchSubPurchases(
            callback: PurchaseHistoryCallback,
            purchases: List<PurchaseItem>
        ) {
            callback.onPurchasesUpdated(purchases)
        }

        private fun dispatchInAppPurchases(
            callback: PurchaseHistoryCallback,
            purchases: List<PurchaseItem>
        ) {
            callback.onPurchasesUpdated(purchases)
        }

        private fun runNotAvailable(notAvailable: () -> Unit) {
            notAvailable()
        }

        /**
         * Entry point for the client's purchase listener. With code 0 each reported purchase goes
         * to handlePurchaseUpdate, which drops SKUs that have no pending callback. Any other code
         * cancels at most one pending purchase and passes the mapped error code.
         */
        private fun onPurchaseUpdate(
            manager: BillingManager,
            billingResult: BillingResult,
            purchases: List<Purchase>?
        ) {
            val responseCode = billingResult.responseCode
            BillingLogger.log("update by listener-> $responseCode")
            if (responseCode == 0) {
                purchases?.forEach { purchase ->
                    manager.handlePurchaseUpdate(purchase, responseCode)
                }
            } else {
                val cancelled = manager.pendingCallbacks
                if (!cancelled.isNullOrEmpty()) {
                    // the most recently started purchase is the one that failed
                    var sku = ""
                    // mutableMapOf keeps insertion order, so the loop leaves sku at the last
                    // inserted key; putting a callback again for a SKU already in the map keeps
                    // that key's earlier position.
                    for (o in manager.pendingCallbacks.keys) {
                        sku = o
                    }
                    val cb = manager.pendingCallbacks[sku]
                    cb?.apply {
                        onPurchaseCancelled(
                            PurchaseItem(sku, "", ""),
                            manager.mapErrorCode(responseCode),
                        )
                        manager.pendingCallbacks.remove(sku)
                    }
                }
            }
        }

        /**
         * Runs after a successful connection; the callback receives one combined list of in-app
         * and subscription items.
         */
        fun queryPurchasesAfterSetup(
            manager: BillingManager,
            callback: PurchaseHistoryCallback
        ) {
            manager.queryAllPurchases(callback)
        }

        /**
         * A non-zero code or a null list reports null straight away, without the handler; on
         * success processInAppHistory posts the list instead.
         */
        private fun onInAppHistory(
            manager: BillingManager,
            callback: PurchaseHistoryCallback,
            billingResult: BillingResult,
            historyItems: List<PurchaseHistoryRecord>?
        ) {
            if (billingResult.responseCode == 0 && historyItems != null) {
                BillingLogger.log("in-app update by history: " + historyItems.size)
                manager.processInAppHistory(historyItems, callback)
                return
            }
            callback.onPurchasesUpdated(null)
        }

        /**
         * Same contract as onInAppHistory, but for the Purchase objects returned by the
         * subscription query.
         */
        private fun onSubsHistory(
            manager: BillingManager,
            callback: PurchaseHistoryCallback,
            billingResult: BillingResult,
            historyItems: List<Purchase>?
        ) {
            if (billingResult.responseCode == 0 && historyItems != null) {
                BillingLogger.log("subs update by history: " + historyItems.size)
                manager.processSubPurchases(historyItems, callback)
                return
            }
            callback.onPurchasesUpdated(null)
        }

        /**
         * The item is reported whatever the acknowledgement result was; the result code is only
         * logged.
         */
        private fun onAcknowledged(
            callback: PurchaseItemCallback,
            manager: BillingManager,
            purchase: Purchase,
            billingResult: BillingResult
        ) {
            BillingLogger.log("onAcknowledgePurchaseResponse: " + billingResult.responseCode)
            callback.onPurchasesUpdated(manager.toPurchaseItem(purchase))
        }

        /**
         * A non-zero code, a null list and an empty list all end in a null response. On success
         * each SkuDetails is cached under its sku, which startPurchase requires and the item
         * converters read for prices. Both outcomes are posted to handler, so the callback runs on
         * the thread that built the manager.
         */
        private fun handleSkuDetails(
            skuType: String,
            manager: BillingManager,
            callback: SkusQueryCallback,
            billingResult: BillingResult,
            details: List<SkuDetails>?
        ) {
            val responseCode = billingResult.responseCode
            BillingLogger.log("onSkuDetailsResponse $skuType:$responseCode. size=${details?.size ?: "nil"}")
            if (responseCode != 0 || details.isNullOrEmpty()) {
                manager.handler.post { notifySkuFailure(callback) }
                return
            }
            val list = mutableListOf<SkuItem>()
            details.forEach {
                BillingLogger.log("${it.sku}, ${it.price}")
                list.add(
                    SkuItem(
                        it.sku,
                        it.title,
                        it.price,
                        it.description
                    )
                )
                manager.skuDetailsCache[it.sku] = it
            }
            manager.handler.post { notifySkuSuccess(callback, list) }
        }

        private fun notifySkuFailure(callback: SkusQueryCallback) {
            callback.onSkuDetailsResponse(null)
        }

        private fun notifySkuSuccess(callback: SkusQueryCallback, skus: MutableList<SkuItem>) {
            callback.onSkuDetailsResponse(skus)
        }

        /**
         * Marks the consumed token as true in the purchases preferences and reports the item,
         * whatever the consume result was.
         */
        private fun onConsumed(
            manager: BillingManager,
            purchaseItem: PurchaseItem,
            callback: PurchaseItemCallback,
            result: BillingResult,
            token: String?
        ) {
            BillingLogger.log("consumed: $result ," + token)
            manager.prefs.edit().putBoolean(purchaseItem.token, true).apply()
            callback.onPurchasesUpdated(purchaseItem)
        }

        /**
         * A null in-app result leaves merged empty, and a null subscription result adds nothing.
         * The caller therefore always gets a non-null list, possibly empty. Subscriptions are
         * queried only after the in-app answer arrives.
         */
        private fun onInAppQueried(
            manager: BillingManager,
            callback: PurchaseHistoryCallback,
            inApp: List<PurchaseItem>?
        ) {
            val merged = mutableListOf<PurchaseItem>()
            inApp?.let { merged.addAll(it) }
            manager.querySubsHistory(PurchaseHistoryCallback { subs ->
                onSubsQueried(merged, callback, subs)
            })
        }

        private fun onSubsQueried(
            merged: MutableList<PurchaseItem>,
            callback: PurchaseHistoryCallback,
            subs: List<PurchaseItem>?
        ) {
            subs?.let { merged.addAll(it) }
            callback.onPurchasesUpdated(merged)
        }
    }

    /**
     * Created in initBilling; the methods that use !! throw if they are called before that, or
     * after the Play Store check failed.
     */
    private var billingClient: BillingClient? = null

    /**
     * Set by initBilling and used by startPurchase as the host for the billing flow.
     */
    private var activity: Activity? = null

    /**
     * Maps each SKU whose purchase flow launched to its callback. An entry is removed once the
     * listener resolves it, and a second startPurchase for the same SKU replaces the earlier
     * callback.
     */
    private val pendingCallbacks = mutableMapOf<String, PurchaseItemCallback>()

    /**
     * Handler() binds to the Looper of the thread that constructs the manager, so that thread must
     * have one; SKU and purchase lists are posted through it.
     */
    private val handler = Handler()

    /**
     * Filled only by handleSkuDetails; a SKU missing here cannot be purchased and gets no price.
     */
    private val skuDetailsCache = HashMap<String, SkuDetails>()

    /**
     * Converts each subscription purchase, posts the list when a callback is given, and also
     * returns the list.
     */
    private fun processSubPurchases(
        historyItems: List<Purchase>,
        callback: PurchaseHistoryCallback?
    ): List<PurchaseItem> {
        val purchases = mutableListOf<PurchaseItem>()
        historyItems.forEach {
            BillingLogger.log("get purchase, auto renewing: " + getPurchaseSku(it) + ": " + it.isAutoRenewing)
            purchases.add(toPurchaseItem(it))
        }
        callback?.apply {
            handler.post { dispatchSubPurchases(this, purchases) }
        }
        return purchases
    }

    /**
     * In a test version each record is consumed and left out of the reported list; otherwise every
     * record is reported.
     */
    private fun processInAppHistory(
        historyItems: List<PurchaseHistoryRecord>,
        callback: PurchaseHistoryCallback?
    ) {
        val purchases = mutableListOf<PurchaseItem>()
        historyItems.forEach {
            BillingLogger.apply {
                log("IAP purchased: ${getHistorySku(it)}")
                log("token: " + it.purchaseToken)
            }
            val item = historyToItem(it)
            if (isTestVersion()) {
                BillingLogger.log("is test version, consuming purchased item")
                consumePurchase(item, ConsumeCallback())
            } else {
                purchases.add(item)
            }
        }
        callback?.apply {
            handler.post { dispatchInAppPurchases(this, purchases) }
        }
    }

    /**
     * Because this returns false, processInAppHistory reports every in-app history record and
     * consumes none.
     */
    private fun isTestVersion(): Boolean {
        return false
    }

    /**
     * History records are turned into items with an empty order id. The price is copied only if
     * details for the SKU were loaded earlier.
     */
    private fun historyToItem(data: PurchaseHistoryRecord): PurchaseItem {
        val sku = getHistorySku(data)
        val item = PurchaseItem(sku, "", data.purchaseToken)
        skuDetailsCache[sku]?.let {
            item.price = it.price
        }
        return item
    }

    override fun onResume() {}

    override fun onPause() {}

    /**
     * Only the first SKU of a purchase is used; a purchase with no SKUs yields an empty string.
     */
    private fun getPurchaseSku(purchase: Purchase): String {
        val skus = purchase.skus
        return if (skus.isNotEmpty()) skus[0] else ""
    }

    private fun getHistorySku(data: PurchaseHistoryRecord): String {
        val skus = data.skus
        return if (skus.isNotEmpty()) skus[0] else ""
    }

    /**
     * Looks up the Play Store package; NameNotFoundException means it is not installed.
     */
    private fun isPlayStoreInstalled(context: Context): Boolean {
        val packageManager = context.packageManager
        return try {
            packageManager.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Reads purchase history records for the inapp type rather than current purchases.
     */
    private fun queryInAppHistory(callback: PurchaseHistoryCallback) {
        billingClient!!.queryPurchaseHistoryAsync(
            "inapp"
        ) { billingResult, list ->
            onInAppHistory(
                this@BillingManager,
                callback,
                billingResult,
                list,
            )
        }
    }

    /**
     * Reads current subscription purchases with queryPurchasesAsync, which yields Purchase objects
     * rather than history records.
     */
    private fun querySubsHistory(callback: PurchaseHistoryCallback) {
        billingClient!!.queryPurchasesAsync(
            "subs"
        ) { billingResult, list ->
            onSubsHistory(
                this@BillingManager,
                callback,
                billingResult,
                list,
            )
        }
    }

    /**
     * A purchase that is already acknowledged is reported at once. A new one is reported only
     * after the acknowledgement call returns.
     */
    private fun acknowledgePurchase(purchase: Purchase, callback: PurchaseItemCallback) {
        BillingLogger.log("acknowledging...")
        // Acknowledge the purchase if it hasn't already been acknowledged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams
                ) { onAcknowledged(callback, this, purchase, it) }
            } else {
                callback.onPurchasesUpdated(toPurchaseItem(purchase))
            }
        } else {
            // still pending: nothing is paid yet, so the purchase dialog closes without it
            callback.onPurchaseCancelled(toPurchaseItem(purchase), -1)
        }
    }

    /**
     * Consuming lets the in-app item be bought again; onConsumed then marks its token in prefs.
     */
    private fun consumePurchase(
        item: PurchaseItem,
        callback: PurchaseItemCallback
    ) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(item.token)
            .build()
        billingClient!!.consumeAsync(consumeParams) { result, token ->
            onConsumed(
                this,
                item,
                callback,
                result,
                token,
            )
        }
    }

    /**
     * In-app history comes first, then subscriptions; onInAppQueried chains the two.
     */
    private fun queryAllPurchases(callback: PurchaseHistoryCallback) {
        queryInAppHistory(PurchaseHistoryCallback { inApp ->
            onInAppQueried(this@BillingManager, callback, inApp)
        })
    }

    /**
     * Purchases whose SKU has no pending callback are dropped here. The pending entry is removed
     * right after acknowledgement starts, so a later listener event for the same SKU is ignored.
     */
    private fun handlePurchaseUpdate(purchase: Purchase, responseCode: Int) {
        val sku = getPurchaseSku(purchase)
        val callback = pendingCallbacks[sku] ?: return
        BillingLogger.log(
            """
    sku: ${getPurchaseSku(purchase)}
    isAcknowledged:${purchase.isAcknowledged}
    isAutoRenewing:${purchase.isAutoRenewing}
    getPurchaseState${purchase.purchaseState}
    """.trimIndent()
        )
        if (responseCode == 0) {
            BillingLogger.log("purchase succeed: $purchase")
            acknowledgePurchase(purchase, callback)
        } else {
            callback.onPurchaseCancelled(toPurchaseItem(purchase), mapErrorCode(responseCode))
        }
        pendingCallbacks.remove(sku)
    }

    /**
     * Example: code 1 gives -1*1-10 = -11, code 7 gives -17, and code -1 gives -21. Every result
     * is -10 or lower, so it never equals the -1 used for missing details and pending purchases.
     */
    private fun mapErrorCode(responseCode: Int): Int {
        return if (responseCode < 0) responseCode - 20
        else responseCode * -1 - 10
    }

    protected fun getActivity(): Activity? {
        return activity
    }

    /**
     * isActive mirrors isAutoRenewing, so it is false for one-time products. The price is set only
     * when the SKU's details are cached.
     */
    private fun toPurchaseItem(purchase: Purchase): PurchaseItem {
        BillingLogger.log("purchased item: $purchase")
        val sku = getPurchaseSku(purchase)
        val purchaseItem = PurchaseItem(sku, purchase.orderId, purchase.purchaseToken)
        purchaseItem.isActive = purchase.isAutoRenewing
        skuDetailsCache[sku]?.let {
            purchaseItem.price = it.price
        }
        return purchaseItem
    }

    /**
     * Private preferences file "purchases"; its keys are purchase tokens, set to true once
     * consumed.
     */
    protected var prefs: SharedPreferences =
        context.getSharedPreferences("purchases", Context.MODE_PRIVATE)

    /**
     * If the Play Store is missing, no client is created, and notAvailable runs 200 ms later on a
     * new Handler for the calling thread. Otherwise the activity is stored and the client is built
     * with pending purchases enabled. The connection result then picks either the first purchase
     * query or notAvailable.
     */
    fun initBilling(
        context: Activity,
        callback: PurchaseHistoryCallback,
        notAvailable: () -> Unit
    ) {
        val installed = isPlayStoreInstalled(context)
        BillingLogger.log("init -> $installed")
        if (!installed) {
            Handler().apply {
                postDelayed({
                    runNotAvailable(notAvailable)
                }, 200)
            }
            return
        }
        activity = context
        // Set up the billing client
        billingClient = BillingClient.newBuilder(context)
            .setListener { billingResult, purchases ->
                onPurchaseUpdate(
                    this,
                    billingResult,
                    purchases,
                )
            }
            .enablePendingPurchases()
            .build()
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                BillingLogger.log("onBillingSetupFinished-> $responseCode")
                if (responseCode == 0) {
                    //query the purchase state the first time
                    queryPurchasesAfterSetup(this@BillingManager, callback)
                } else {
                    notAvailable()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * If initBilling has not built a client, this does nothing and the callback is never called.
     */
    override fun querySkuDetails(skuList: List<String>, skuType: String, callback: SkusQueryCallback) {
        BillingLogger.log("query: " + skuType)
        val params = SkuDetailsParams.newBuilder().apply {
            setType(skuType)
            setSkusList(skuList)
        }
        billingClient?.querySkuDetailsAsync(
            params.build()
        ) { billingResult, skuDetailsList ->
            handleSkuDetails(
                skuType,
                this@BillingManager,
                callback,
                billingResult,
                skuDetailsList,
            )
        }
    }

    /**
     * Returns false and cancels with -1 when the SKU's details were not loaded. Otherwise it
     * launches the flow from the stored activity, which must be set. A launch code of 0 parks the
     * callback in pendingCallbacks for onPurchaseUpdate; any other code cancels at once with the
     * mapped code.
     */
    override fun startPurchase(skuId: String, callback: PurchaseItemCallback): Boolean {
        val sku = skuDetailsCache[skuId]
        BillingLogger.log("start startPurchase: $skuId->$sku")
        if (sku == null) {
            callback.onPurchaseCancelled(PurchaseItem(skuId, "", ""), -1)
            return false
        }
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(sku)
            .build()
        // Launch the billing flow
        val responseCode = billingClient!!.launchBillingFlow(activity!!, flowParams).responseCode
        BillingLogger.log("start startPurchase: $skuId->$responseCode")
        val success = responseCode == 0
        if (success) {
            pendingCallbacks[skuId] = callback
        } else {
            callback.onPurchaseCancelled(PurchaseItem(skuId, "", ""), mapErrorCode(responseCode))
        }
        return success
    }

    /**
     * Any exception from ending the connection is swallowed, and with no client this does nothing.
     */
    fun endConnection() {
        try {
            billingClient?.endConnection()
        } catch (e: Exception) {}
    }

}

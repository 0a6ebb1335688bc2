/*
 * Works out whether the signed-in user has VIP or VIP-plus rights, stores both flags in
 * ConfigStore and reports whether VIP changed. initBilling must run first: it creates
 * premiumPrefs, which every other method reads. Purchases from the base billing setup are checked
 * for the plus SKU first and then for the VIP prefix, each confirmed by its token in the Purchases
 * table. When neither gives rights, the user's Users record on the server decides. Every path ends
 * in updatePremiumStatus, which compares the result with the VIP flag stored before the checks
 * began.
 */
package app.billing

import android.app.Activity
import android.content.Context
import app.account.UserInfoMapper
import config.ConfigStore
import app.options.FlagPair
import com.ss.berris.saas.LeanCloudQuery
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus

class PremiumManager(private val context: Context) : BillingManager(context) {

    /**
     * Set only in initBilling, so calling any other method first throws.
     */
    private lateinit var premiumPrefs: ConfigStore

    /**
     * Writes isVIP false on the Users record whose objectId is the current user's id. The save
     * result is only logged and no caller waits for it. With no signed-in user nothing is written.
     */
    private fun revokeUserPremium() {
        BillingLogger.log("cancel user premium")
        val u = UserManager(context).user

        u?.let {
            val obj = SaasFactory.getObject(context, "Users")
            obj.objectId = it.id
            obj.put("isVIP", false)
            obj.save(object : ISucceedCallback {
                override fun onSucceed(id: String) {
                    BillingLogger.log("isVIP changed to false")
                }

                override fun onFail(error: String) {
                    BillingLogger.log("isVIP changed failed")
                }
            })
        } ?: BillingLogger.log("user info is null")

    }

    private fun queryPremiumOnServer(userId: String, wasVIP: Boolean, c: PremiumCallback?) {
        BillingLogger.log("checkPremiumOnServer: $userId")
        LeanCloudQuery().apply {
            setName("Users")
        }.equalTo("objectId", userId).find(object : IFoundCallback {
            override fun found(all: MutableList<ISObject>?) {
                BillingLogger.log("found: ${all?.size}")
                // Only the first match is read. An empty result, a record that maps to null or a
                // failed query all report no VIP and no plus, so a user who was VIP is then
                // reported as changed to false.
                if (all != null && all.isNotEmpty()) {
                    UserInfoMapper.toUserInfo(all[0])?.let {
                        BillingLogger.log("found: ${all.size}")
                        updatePremiumStatus(wasVIP, it.isVIPPremium, it.isPremiumPlus, c)

                    } ?: updatePremiumStatus(wasVIP, false, false, c)
                } else updatePremiumStatus(wasVIP, false, false, c)
            }

            override fun onFailed(s: String?) {
                BillingLogger.log("failed: $s")
                updatePremiumStatus(wasVIP, false, false, c)
            }

        })
    }

    /**
     * With no signed-in user this reports onUnchanged and leaves the stored flags as they are.
     */
    private fun checkOnServer(wasVIP: Boolean, c: PremiumCallback?) {
        val u = UserManager(context).user

        BillingLogger.log("check on server -> $u")
        if (u != null) {
            queryPremiumOnServer(u.id, wasVIP, c)
        } else {
            c?.onUnchanged()
        }
    }

    /**
     * Only the first item with the plus SKU is checked, and its status is saved at once. c runs
     * exactly once: from the status check, or with false when no such item exists.
     */
    private fun checkPremiumPlusPurchases(purchases: List<PurchaseItem>, c: (Boolean) -> Unit) {
        var premiumSkuFound = false
        for (p in purchases) {
            if (p.skuId == PremiumSkus.vipPlusSku) {
                premiumSkuFound = true
                checkPurchaseStatus(p) {
                    //save status
                    premiumPrefs.setPlusPremium(it)
                    c(it)

                }
                break
            }
        }
        if (!premiumSkuFound) c(false)
    }

    private fun checkVipPurchases(purchases: List<PurchaseItem>, c: (Boolean) -> Unit) {
        var premiumSkuFound = false
        for (p in purchases) {
            // The plus SKU also starts with this prefix, so whichever premium_vip item comes first
            // in the list is the one checked.
            if (p.skuId.startsWith("premium_vip")) {
                premiumSkuFound = true
                checkPurchaseStatus(p) {
                    //save status
                    premiumPrefs.setVipPremium(it)
                    c(it)

                }
                break
            }
        }
        if (!premiumSkuFound) c(false)
    }

    /**
     * Finds the purchase by token. states equal to 1 reports true; any other value clears the
     * user's server VIP flag and reports false. No matching record, or a failed query, reports
     * true.
     */
    private fun checkPurchaseStatus(p: PurchaseItem, l: (Boolean) -> Unit) {
        BillingLogger.log("checkStatus: ${p.token}")
        SaasFactory.getQuery(context, "Purchases")
            .equalTo("token", p.token).find(object : IFoundCallback {
                override fun found(all: MutableList<ISObject>?) {
                    BillingLogger.log("found: ${all?.size}")
                    if (all != null && all.isNotEmpty()) {
                        val vip = all[0].getInt("states") == 1

                        if (vip) {
                            l(true)
                        } else {
                            revokeUserPremium()
                            l(false)
                        }
                    } else l(true)
                }

                override fun onFailed(error: String?) {
                    BillingLogger.log("check status failed: $error")

                    l(true)
                }
            })
    }

    /**
     * wasVIP is read before any check so a later result can be told apart from the stored state.
     * VIP is checked only when plus is not active. The server record decides when the purchase
     * list is null or empty, when neither check gives rights, or when the base class calls its
     * second callback.
     */
    fun initBilling(context: Activity, d: PremiumCallback? = null) {
        premiumPrefs = ConfigStore(context)

        val wasVIP = premiumPrefs.isVip()
        initBilling(context, {
            BillingLogger.log("BillManagerWrap init listener. wasVIP = $wasVIP")

            if (it != null && it.isNotEmpty()) {
                checkPremiumPlusPurchases(it) { plus ->
                    BillingLogger.log("checkPremiumPlus -> $plus")
                    if (!plus) {
                        checkVipPurchases(it) { vip ->
                            BillingLogger.log("checkPremiumVIP -> $vip")

                            if (vip) {
                                updatePremiumStatus(wasVIP, vip, plus, d)
                            } else {
                                //if no premium purchase states found, check rights on server
                                checkOnServer(wasVIP, d)
                            }
                        }
                    } else {
                        updatePremiumStatus(wasVIP, true, plus, d)
                    }
                }
            } else {
                //if no premium purchase states found, check rights on server
                checkOnServer(wasVIP, d)
            }
        }, { checkOnServer(wasVIP, d) })
    }

    /**
     * Stores both flags, then reports a change of the VIP flag only. Example: wasVIP false, vip
     * true, plus true posts FlagPair(true, true) and calls onResult(true). With wasVIP true and
     * vip true it reports onUnchanged even if plus changed. Losing VIP posts FlagPair(false,
     * false).
     */
    private fun updatePremiumStatus(wasVIP: Boolean, vip: Boolean, plus: Boolean, d: PremiumCallback?) {
        BillingLogger.log("updatePremiumStatus: ${wasVIP}, $vip")
        premiumPrefs.setVipPremium(vip)
        premiumPrefs.setPlusPremium(plus)

        if (vip) {
            if (!wasVIP) {
                BillingLogger.log("VIP changed -> true")

                EventBus.getDefault().post(FlagPair(true, plus))
                d?.onResult(true)
            } else {
                d?.onUnchanged()
            }
        } else {
            if (wasVIP) {
                BillingLogger.log("VIP changed -> false")

                EventBus.getDefault().post(FlagPair(false, false))
                d?.onResult(false)
            } else {
                d?.onUnchanged()
            }
        }
    }


}

package app.billing

import android.app.Activity
import android.app.AlarmManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.saas.LeanCloudObject
import com.ss.berris.saas.LeanCloudQuery
import com.ss.common.Logger

import hacker.world.jarvis.ai.R

import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import app.about.AboutPage
import analytics.EventReporter
import info.AppInfo
import config.ConfigStore
import app.home.feed.ProgressDialogHelper
import app.options.FlagPair
import premium.AdBlockingHost
import config.RemoteConfig

class PremiumDialog2(
    private val ownerActivity: Activity,
    private val billingManager: IBillManager,
    private val dialogName: String,
    private val callback: PurchaseItemCallback? = null
) {

    private val handler: Handler = Handler()
    private var state: AdBlockingHost.AdEvent = AdBlockingHost.AdEvent.NONE
    private var dismissCallback: (AdBlockingHost.AdEvent) -> Unit = {}
    private var user: UserInfo? = null
    private var promoCode: String? = null
    private var promoEndMillis: Long = 0
    private var selectedPlan: Int = 0
    private val skuDetails = HashMap<String, SkuItem>()
    private var discountApplied = false
    private var webUrl: String? = null
    private val store = ConfigStore(ownerActivity)
    private var pendingAction: () -> Unit = {}

    private val config = RemoteConfig()
    private val showPromotion = config.isEnabled(RemoteConfig.AdConfig.promotionKey())
    private val showCountdown = config.isEnabled(RemoteConfig.AdConfig.countdownKey())
    private val requiresLogin = config.isEnabled(RemoteConfig.AdConfig.loginForVipKey())
    private val vipEnabled = config.isEnabled(RemoteConfig.AdConfig.vipKey())
    private var locked = AppInfo.isSinglePurchaseDisabled()

    private val dialog: Dialog =
        if (dialogName == "previewWidget" || dialogName == "previewTheme")
            BottomSheetDialog(ownerActivity, R.style.MGDialog_Translucent)
        else
            Dialog(ownerActivity, R.style.MGDialog)

    private val maxRetries = 5

    init {
        loadPromoStart()
        setupViews()
        dialog.setOnDismissListener {
            log("dismiss")
            try { EventBus.getDefault().unregister(this) } catch (_: Exception) {}
            handler.post { dismissCallback(state) }
        }
    }

    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        event.user?.let { loggedInUser ->
            dialog.findViewById<View>(R.id.btn_login)?.visibility = View.GONE
            state = if (!loggedInUser.isPremium && !loggedInUser.isVIPPremium)
                AdBlockingHost.AdEvent.LOGGED_IN
            else
                AdBlockingHost.AdEvent.PURCHASED_VIP
            user = loggedInUser
            pendingAction()
        } ?: run {
            pendingAction()
        }
    }

    private fun setupViews() {
        setContentView(R.layout.dialog_go_premium_v2)

        // Cancel button visibility from remote config
        dialog.findViewById<View>(R.id.btn_cancel)?.visibility =
            if (config.getBoolean(ownerActivity, "premium_cancel_btn", false)) View.VISIBLE else View.GONE

        // Promo code button
        dialog.findViewById<View>(R.id.btn_promo_code)?.setOnClickListener { createPromoDialogCall() }

        // Dialog-type customization
        val subtitleTv = dialog.findViewById<TextView>(R.id.premium_dialog_subtitle_tv)
        when (dialogName) {
            "unlockWidget" -> {
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.item_locked_content)
            }
            "previewWidget" -> {
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.item_locked_widget)
                dialog.findViewById<View>(R.id.premium_banner)?.visibility = View.GONE
                dialog.findViewById<View>(R.id.btn_login)?.visibility = View.GONE
            }
            "previewTheme" -> {
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.item_locked_content)
                dialog.findViewById<View>(R.id.premium_banner)?.visibility = View.GONE
                dialog.findViewById<View>(R.id.btn_login)?.visibility = View.GONE
            }
            "selectWidget" -> {
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.item_locked_widget)
            }
            "config" -> locked = true
            "feedAd", "bannerAd", "Ads" -> {
                locked = true
                dialog.findViewById<TextView>(R.id.premium_dialog_title_tv)?.setText(R.string.too_many_ads)
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.remove_ads_n_unlock_widget)
            }
            "applyTheme", "configTheme" -> {
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.theme_contains_locked_feature)
            }
            "features" -> {
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.feature_require_premium)
            }
            "tooManyVideos" -> {
                dialog.findViewById<TextView>(R.id.premium_dialog_title_tv)?.setText(R.string.tired_of_videos)
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.unlock_widget_promotion)
            }
            "landscape" -> {
                dialog.findViewById<ImageView>(R.id.premium_banner)?.setImageResource(R.drawable.premium_porsche)
                dialog.findViewById<TextView>(R.id.premium_dialog_title_tv)?.setText(R.string.car_mode_locked_title)
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.car_mode_locked_subtitle)
            }
            "discount", "freePremium" -> {
                locked = true
                discountApplied = true
                dialog.findViewById<TextView>(R.id.premium_dialog_title_tv)?.setText(R.string.go_premium)
                subtitleTv?.visibility = View.VISIBLE
                subtitleTv?.setText(R.string.limited_offer)
            }
            "premiumPlus" -> locked = true
        }

        if (AppInfo.isPrivilegeFiveHidden()) {
            dialog.findViewById<View>(R.id.privilege_5)?.visibility = View.GONE
        }

        setCanceledOnOutsideTouch(true)
        updateSelection(1)

        val singleViewGroup = dialog.findViewById<CardView>(R.id.premium_selection_single)
        val multiViewGroup = dialog.findViewById<CardView>(R.id.premium_selection_multiple)

        multiViewGroup?.apply {
            findViewById<TextView>(R.id.purchase_title)?.setText(R.string.title_subscribe_vip)
            findViewById<TextView>(R.id.purchase_desc)?.setText(R.string.access_vip)
        }
        singleViewGroup?.apply {
            findViewById<TextView>(R.id.purchase_title)?.setText(R.string.title_subscribe_single)
        }

        if (locked) {
            dialog.findViewById<View>(R.id.privilege_1)?.visibility = View.GONE
            singleViewGroup?.setCardBackgroundColor(ownerActivity.resources.getColor(R.color.backgroundDialogDisabled))
            singleViewGroup?.findViewById<TextView>(R.id.purchase_desc)?.setText(R.string.not_applicatable)
            singleViewGroup?.findViewById<TextView>(R.id.purchase_price)?.paint?.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            singleViewGroup?.findViewById<TextView>(R.id.purchase_desc)?.setText(R.string.access_single)
        }

        val selectionClickListener = View.OnClickListener { view ->
            if (!AppInfo.isPremium()) {
                if (view.id == R.id.premium_selection_multiple) updateSelection(1) else updateSelection(0)
            }
        }
        singleViewGroup?.setOnClickListener(selectionClickListener)
        multiViewGroup?.setOnClickListener(selectionClickListener)

        singleViewGroup?.findViewById<TextView>(R.id.purchase_price_promotion)?.visibility = View.GONE
        singleViewGroup?.findViewById<TextView>(R.id.purchase_price_original)?.visibility = View.GONE

        val skuIds = listOf(
            SkuCatalog.getSingleSku(),
            SkuCatalog.getVipSku(),
            SkuCatalog.getDiscountSku(),
            SkuCatalog.getFullPriceSku()
        )
        billingManager.querySkuDetails(skuIds, SkuCatalog.getSkuType()) { list ->
            log("query skus -> ${list?.size}")
            list?.forEach { sku ->
                skuDetails[sku.sku] = sku
            }
            list?.forEach { sku ->
                log("sku: ${sku.sku}")
                when (sku.sku) {
                    SkuCatalog.getSingleSku() -> {
                        SkuCatalog.setSinglePrice(sku.price)
                        if (!AppInfo.isPremium()) {
                            dialog.findViewById<ViewGroup>(R.id.premium_selection_single)
                                ?.findViewById<TextView>(R.id.purchase_price)?.text = sku.price
                        }
                    }
                    SkuCatalog.getVipSku() -> {
                        SkuCatalog.setVipPrice(sku.price)
                        if (!isPromoExpired() && !discountApplied) {
                            dialog.findViewById<ViewGroup>(R.id.premium_selection_multiple)
                                ?.findViewById<TextView>(R.id.purchase_price)?.text = sku.price
                        }
                    }
                    SkuCatalog.getDiscountSku() -> {
                        SkuCatalog.setDiscountPrice(sku.price)
                        if (discountApplied) {
                            dialog.findViewById<ViewGroup>(R.id.premium_selection_multiple)
                                ?.findViewById<TextView>(R.id.purchase_price)?.text = sku.price
                        }
                    }
                    SkuCatalog.getFullPriceSku() -> {
                        SkuCatalog.setFullPrice(sku.price)
                        val subVg: ViewGroup?           = dialog.findViewById(R.id.premium_selection_multiple)
                        if (showPromotion) {
                            subVg?.findViewById<TextView>(R.id.purchase_price_original)?.visibility = View.VISIBLE
                            subVg?.findViewById<TextView>(R.id.purchase_price_promotion)?.visibility = View.VISIBLE
                            if (isPromoExpired()) {
                                subVg?.findViewById<TextView>(R.id.purchase_price)?.text = sku.price
                                if (showCountdown) {
                                    subVg?.findViewById<TextView>(R.id.purchase_price_promotion)
                                        ?.setText(R.string.promotion_is_over)
                                }
                                return@forEach
                            }
                            subVg?.findViewById<TextView>(R.id.purchase_price_original)?.text =
                                Html.fromHtml(ownerActivity.getString(R.string.promotion_original_price, sku.price))
                            if (showCountdown) {
                                val priceTv = subVg?.findViewById<TextView>(R.id.purchase_price_promotion)
                                startCountdown(dialogName == "discount", priceTv)
                            }
                        } else {
                            subVg?.findViewById<TextView>(R.id.purchase_price_original)?.visibility = View.GONE
                            subVg?.findViewById<TextView>(R.id.purchase_price_promotion)?.visibility = View.GONE
                        }
                    }
                }
            }
        }

        if (AppInfo.isPremium()) {
            dialog.findViewById<CardView>(R.id.premium_selection_single)?.apply {
                setCardBackgroundColor(Color.GRAY)
                findViewById<TextView>(R.id.purchase_price)?.setText(R.string.you_are_premium)
            }
        }

        dialog.findViewById<View>(R.id.btn_go_premium)?.setOnClickListener { view ->
            val Type = if (selectedPlan == 0) "Single" else "VIP"
            TrackerCompanion.logEvent(ownerActivity, dialogName, "start$Type")
            val selectedSku =
                if (selectedPlan == 0) SkuCatalog.getSingleSku()
                else when {
                    isPromoExpired()              -> SkuCatalog.getFullPriceSku()
                    dialogName == "discount"      -> SkuCatalog.getDiscountSku()
                    promoCode != null             -> SkuCatalog.getDiscountSku()
                    else                          -> SkuCatalog.getVipSku()
                }
            val purchaseAction = {
                if (user?.isVIPPremium == true) dismissDialog()
                else {
                    val progress = ProgressDialogHelper.showProgress(
                        ownerActivity,
                        context.getString(R.string.purchase_in_progress),
                        context.getString(R.string.please_wait_until_dismiss)
                    )
                    billingManager.startPurchase(
                        selectedSku,
                        PurchaseResultCallback(this, Type, progress)
                    ).let { success ->
                        if (!success)
                            TrackerCompanion.logEvent(ownerActivity, dialogName, "failed$Type")
                    }
                }
            }
            if (selectedPlan == 1) {
                if (isLoggedIn()) purchaseAction()
                else {
                    if (requiresLogin) {
                        TrackerCompanion.logEvent(ownerActivity, dialogName, "login4VIP")
                        requestLogin(purchaseAction)
                    } else {
                        purchaseAction()
                    }
                }
            } else purchaseAction()
        }

        dialog.findViewById<View>(R.id.btn_cancel)?.setOnClickListener {
            if (callback is PurchaseDismissCallback) {
                handler.post { (callback as PurchaseDismissCallback).dismissed() }
            }
            dismissDialog()
        }

        user = UserManager(ownerActivity).getUser()
        val loginBtn = dialog.findViewById<TextView>(R.id.btn_login)
        if (user == null) {
            log("user is null")
            loginBtn?.text = Html.fromHtml(ownerActivity.getString(R.string.login_if_have_account))
            loginBtn?.visibility = View.VISIBLE
            loginBtn?.setOnClickListener {
                requestLogin {
                    if (store.isVIP()) dismissDialog()
                    else Toast.makeText(ownerActivity, R.string.welcome_back, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            log("how come user is not null??? ${user!!.nickName}")
            loginBtn?.visibility = View.GONE
        }

        TrackerCompanion.logEvent(ownerActivity, dialogName, "display")
    }

    private fun createPromoDialogCall() {
        val promoDialog = Dialog(ownerActivity, R.style.MGDialog)
        promoDialog.setContentView(R.layout.dialog_enter_promo_code)
        promoDialog.show()
        promoDialog.findViewById<View>(R.id.btn_enter_promo).setOnClickListener { view ->
            val code = promoDialog.findViewById<TextView>(R.id.promo_code_input).text.toString().trim()
            checkPromoCode(code)
            promoDialog.dismiss()
        }
    }

    private fun updateSelection(clicked: Int) {
        if (locked && clicked == 0) return
        if (selectedPlan == clicked) return
        val privilegeGroup      = dialog.findViewById<ViewGroup>(R.id.privilege_group)
        val singleCard          = dialog.findViewById<CardView>(R.id.premium_selection_single)
        val multipleCard        = dialog.findViewById<CardView>(R.id.premium_selection_multiple)
        if (clicked == 0) {
            val button = dialog.findViewById<TextView>(R.id.btn_go_premium)
            button?.setText(R.string.unlock)
            singleCard?.setCardBackgroundColor(ownerActivity.resources.getColor(R.color.blue))
            multipleCard?.setCardBackgroundColor(ownerActivity.resources.getColor(R.color.backgroundDialogDescend))
        } else {
            val button = dialog.findViewById<TextView>(R.id.btn_go_premium)
            button?.setText(R.string.go_premium)
            singleCard?.setCardBackgroundColor(ownerActivity.resources.getColor(R.color.backgroundDialogDescend))
            multipleCard?.setCardBackgroundColor(ownerActivity.resources.getColor(R.color.blue))
        }
        val groupCount = privilegeGroup?.childCount ?: 0
        for (i in 1..<groupCount) {
            val group             = privilegeGroup!!.getChildAt(i) as ViewGroup
            val icon              = group.getChildAt(0) as ImageView
            val description       = group.getChildAt(1) as TextView
            if (clicked == 0) {
                description.setTextColor(ownerActivity.resources.getColor(R.color.gray))
                description.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                icon.setImageResource(R.drawable.ic_premium_cross)
            } else {
                description.setTextColor(ownerActivity.resources.getColor(R.color.white))
                description.paint.flags = 0
                icon.setImageResource(R.drawable.ic_premium_tick)
            }
        }
        selectedPlan = clicked
    }

    private fun savePurchaseRecord(item: PurchaseItem, status: Int, callback: (Boolean) -> Unit = {}) {
        log("updating purchase record....")
        val record = LeanCloudObject().apply {
            setName("Purchases")
            put("uId", user?.id ?: "")
            put("sku", item.skuId)
            put("price", item.price)
            put("states", status)
            put("promo", promoCode ?: "")
            put("version", "${AppInfo.getVersionName()}(${AppInfo.getVersionCode()})")
            put("packageName", ownerActivity.packageName)
            put("orderId", item.orderId)
            put("token", item.token)
            put("original", store.getOriginalPurchase() ?: "")
        }
        log("update purchase: ${user?.id}, ${item.skuId}")
        record.save(object : ISucceedCallback {
            override fun onFail(p0: String?) { callback(false) }
            override fun onSucceed(p0: String?) { callback(true) }
        })
    }

    private fun handlePurchased(item: PurchaseItem, dialog: Dialog) {
        log("onInAppItemPurchased")
        if (!AboutPage.isValidOrderId(item.orderId)) {
            TrackerCompanion.logEvent(ownerActivity, dialogName, "invalidOrderId")
            savePurchaseRecord(item, PurchaseItem.ERROR_CODE_INVALID_ID)
            state = AdBlockingHost.AdEvent.PURCHASE_FAILED
            handler.post { callback?.onPurchasesUpdated(item) }
            dialog.dismiss()
            createAlertBuilder()
                .setTitle(R.string.invalid_id)
                .setMessage(R.string.failed_to_purchase_invalid_id)
                .setPositiveButton(R.string.send_email) { i, _ ->
                    val email = Intent(Intent.ACTION_SENDTO).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, "Aris Premium Invalid Order id: ${item.orderId}")
                        putExtra(Intent.EXTRA_TITLE, "Aris Premium Invalid Order Id")
                        data = Uri.parse("mailto:support@mail.example")
                        putExtra(Intent.EXTRA_SUBJECT, "")
                    }
                    ownerActivity.startActivity(Intent.createChooser(email, ownerActivity.getString(R.string.send_email)))
                    i.dismiss()
                }
                .show()
        } else {
            log("valid")
            val Type = when (item.skuId) {
                SkuCatalog.getSingleSku() -> "Single"
                SkuCatalog.getSubscriptionSku() -> "Sub"
                else          -> "VIP"
            }
            TrackerCompanion.logEvent(ownerActivity, dialogName, "update$Type")
            if (item.skuId == SkuCatalog.getSingleSku()) {
                log("single")
                savePurchaseRecord(item, PurchaseItem.CODE_SUCCEED)
                dialog.dismiss()
                state = AdBlockingHost.AdEvent.PURCHASED_SINGLE
                handler.post { callback?.onPurchasesUpdated(item) }
                handler.post { onSinglePurchased() }
            } else {
                log("set VIP")
                store.setVIP(true)
                handler.post { EventBus.getDefault().post(FlagPair(true)) }
                if (vipEnabled) {
                    state = AdBlockingHost.AdEvent.PURCHASED_VIP
                    handler.post { onVipPurchased(item, dialog) }
                } else if (user == null) {
                    handler.post { requestLoginThenPurchase(item, dialog) }
                } else {
                    handler.post { requestLoginThenSave(item, dialog) }
                }
            }
        }
    }

    private fun onSinglePurchased() {
    }

    private fun onCancelled() {
    }

    private fun onVipPurchased(item: PurchaseItem, pDialog: Dialog) {
        callback?.onPurchasesUpdated(item)
        pDialog.dismiss()
        showVipDialog()
    }

    private fun showVipDialog() {
        TrackerCompanion.logEvent(ownerActivity, dialogName, "displayVIPDialog")
        Dialog(ownerActivity, R.style.MGDialog).apply {
            setContentView(R.layout.dialog_became_vip)
            setCancelable(false)
            show()
            findViewById<View>(R.id.btn_cta).setOnClickListener {
                AboutPage.openPage(ownerActivity)
                this.dismiss()
            }
            AboutPage.applyStyle(this)
        }
        dismissDialog()
    }

    private fun requestLoginThenPurchase(item: PurchaseItem, pDialog: Dialog) {
        requestLogin {
            savePurchaseRecord(item, PurchaseItem.CODE_SUCCEED) { updateVipState(item, 0, pDialog) }
        }
    }

    private fun requestLoginThenSave(item: PurchaseItem, pDialog: Dialog) {
        savePurchaseRecord(item, PurchaseItem.CODE_SUCCEED) { updateVipState(item, 0, pDialog) }
    }

    // Marks the logged-in user as VIP on the server, retrying until the limit is reached
    private fun updateVipState(item: PurchaseItem, retryCount: Int = 0, pDialog: Dialog? = createProgress(),
                               onSucceed: () -> Unit = {
                                   state = AdBlockingHost.AdEvent.PURCHASED_VIP
                                   callback?.onPurchasesUpdated(item)
                                   pDialog?.dismiss()
                                   showVipDialog()
                               }) {
        log("updateing VIP states")
        val u = user ?: return run { onSucceed() }
        if (item.skuId != SkuCatalog.getSingleSku()) {
            val obj = LeanCloudObject().apply {
                setName("Users")
                setObjectId(u.id)
                put("isVIP", true)
            }
            obj.save(object : ISucceedCallback {
                override fun onSucceed(p0: String?) {
                    log("update purchase succeed")
                    onSucceed()
                }
                override fun onFail(p0: String?) {
                    log("update purchase failed: $p0")
                    TrackerCompanion.logEvent(ownerActivity, dialogName, "Retry")
                    if (!exhaustedRetries(item, retryCount)) {
                        updateVipState(item, retryCount + 1, pDialog)
                        Toast.makeText(
                            ownerActivity,
                            ownerActivity.getString(R.string.retry_on_failure_to_write_purchase_info, retryCount),
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        pDialog?.dismiss()
                    }
                }
            })
        }
    }

    private fun exhaustedRetries(item: PurchaseItem, i: Int): Boolean {
        if (i >= maxRetries) {
            TrackerCompanion.logEvent(ownerActivity, dialogName, "MaxRetry")
            state = AdBlockingHost.AdEvent.PURCHASE_FAILED
            handler.post { callback?.onPurchaseCancelled(item, -203) }
            dismissDialog()
            createAlertBuilder()
                .setTitle(R.string.failed)
                .setMessage(R.string.failed_to_write_purchase_info)
                .setPositiveButton(R.string.send_email) { dialog, _ ->
                    val email = Intent(Intent.ACTION_SENDTO).apply {
                        type = "text/plain"
                        putExtra(Intent.EXTRA_TEXT, "Error message: [max retry reached]")
                        putExtra(Intent.EXTRA_TITLE, "Aris Premium Error in purchasing VIP")
                        data = Uri.parse("mailto:support@mail.example")
                        putExtra(Intent.EXTRA_SUBJECT, "")
                    }
                    ownerActivity.startActivity(Intent.createChooser(email, ownerActivity.getString(R.string.send_email)))
                    dialog.dismiss()
                }
                .show()
            return true
        }
        return false
    }

    private fun checkPromoCode(code: String) {
        val pDialog = ProgressDialogHelper.showProgress(
            ownerActivity,
            ownerActivity.getString(R.string.loading),
            ownerActivity.getString(R.string.loading_information)
        )
        pDialog.show()
        LeanCloudQuery.getUsers()
            .equalTo("invitationCode", code)
            .find(object : IFoundCallback {
                override fun found(p0: List<ISObject>?) {
                    if (!p0.isNullOrEmpty()) {
                        setPromoCode(code)
                        showPromoApplied()
                    } else {
                        Toast.makeText(context, R.string.promo_code_not_found, Toast.LENGTH_SHORT).show()
                    }
                    pDialog.dismiss()
                }
                override fun onFailed(p0: String?) {
                    Toast.makeText(context, R.string.error_retry_again, Toast.LENGTH_SHORT).show()
                    pDialog.dismiss()
                }
            })
    }

    private fun showPromoApplied() {
        Toast.makeText(ownerActivity, R.string.promo_code_applied, Toast.LENGTH_SHORT).show()
        val multipleGroup = dialog.findViewById<ViewGroup>(R.id.premium_selection_multiple)
        multipleGroup?.findViewById<TextView>(R.id.purchase_price_original)?.visibility = View.VISIBLE
        multipleGroup?.findViewById<TextView>(R.id.purchase_price_promotion)?.visibility = View.VISIBLE
        multipleGroup?.findViewById<TextView>(R.id.purchase_price_original)?.text =
            Html.fromHtml(ownerActivity.getString(R.string.promotion_original_price, SkuCatalog.getOriginalPrice()))
        multipleGroup?.findViewById<TextView>(R.id.purchase_price_promotion)?.setText(R.string.promo_code_applied)
        multipleGroup?.findViewById<TextView>(R.id.purchase_price)?.text = SkuCatalog.getPromoPrice()
    }

    private fun createProgress(): Dialog {
        return ProgressDialogHelper.showProgress(
            ownerActivity,
            ownerActivity.getString(R.string.loading),
            ownerActivity.getString(R.string.writing_purchase_information)
        )
    }

    private fun dismissDialog() {
        dialog.dismiss()
    }

    fun show() {
        log("show")
        try {
            dialog.show()
            EventBus.getDefault().register(this)
        } catch (_: Exception) {}
    }

    interface PurchaseDismissCallback : PurchaseItemCallback {
        fun dismissed()
    }

    fun setDismissCallback(cb: (AdBlockingHost.AdEvent) -> Unit): PremiumDialog2 {
        dismissCallback = cb
        return this
    }

    fun setState(newState: AdBlockingHost.AdEvent) {
        state = newState
    }

    fun getActivity(): Activity = ownerActivity
    fun getStore(): ConfigStore = store
    fun getBillingManager(): IBillManager = billingManager
    fun getCallback(): PurchaseItemCallback? = callback
    fun getDialogName(): String = dialogName
    fun getUser(): UserInfo? = user
    private fun setPromoCode(code: String) { promoCode = code }
    fun setUrlValue(url: String): PremiumDialog2 {
        webUrl = url
        return this
    }

    fun setPromoEndTimeMillis(millis: Long) {
        promoEndMillis = millis
    }

    private class PurchaseResultCallback(
        private val owner: PremiumDialog2,
        private val suffix: String,
        private val dialog: Dialog
    ) : PurchaseItemCallback {

        override fun onPurchasesUpdated(purchase: PurchaseItem) {
            val now = System.currentTimeMillis()
            val creation = owner.getStore().installTime
            val diff = now - creation
            val hours = diff / 3600000
            val minutes = diff / 60000
            val level = when {
                minutes < 5 -> "1"
                minutes < 10 -> "2"
                minutes < 20 -> "3"
                minutes < 30 -> "4"
                minutes < 60 -> "5"
                minutes < 120 -> "6"
                minutes < 180 -> "7"
                else -> "8"
            }
            EventReporter.logParam(owner.ownerActivity, "PurchaseTime", "hour", hours.toString())
            EventReporter.log(owner.ownerActivity, "PurchaseTime_level_$level")
            owner.handlePurchased(purchase, dialog)
        }

        override fun onPurchaseCancelled(purchase: PurchaseItem?, p1: Int) {
            owner.log("cancelled: $p1")
            owner.state = if (p1 == PurchaseItem.CODE_CANCELLED)
                AdBlockingHost.AdEvent.PURCHASE_CANCELLED
            else
                AdBlockingHost.AdEvent.PURCHASE_FAILED
            TrackerCompanion.logEvent(owner.ownerActivity, owner.dialogName, "cancel$suffix")
            TrackerCompanion.logCancelCode(owner.ownerActivity, p1)
            try { dialog.dismiss() } catch (_: Exception) {}
            owner.onCancelled()
            owner.handler.post { owner.callback?.onPurchaseCancelled(purchase, p1) }
        }
    }

    private fun createAlertBuilder(): AlertDialog.Builder {
        return AlertDialog.Builder(
            ownerActivity, com.applovin.sdk.R.style.Base_Theme_AppCompat_Dialog
        )
    }
    private fun isLoggedIn(): Boolean = !user?.id.isNullOrEmpty()
    private fun twoDigits(number: Int): String = if (number >= 10) "$number" else "0$number"
    fun getPromoEndTime(): Long = promoEndMillis

    // Ticks every second; for the "discount" dialog an expired promotion is pushed back by an hour
    private fun startCountdown(fromDiscount: Boolean, priceTv: TextView?) {
        val handler = Handler()
        object : Runnable {
            override fun run() {
                val delta = getPromoEndTime() - System.currentTimeMillis()
                if (delta > 0) {
                    priceTv?.text = context.getString(R.string.promotion_ends_in, formatRemaining(delta))
                    handler.postDelayed(this, 1000)
                } else if (fromDiscount) {
                    setPromoEndTimeMillis(getPromoEndTime() + AlarmManager.INTERVAL_HOUR)
                } else {
                    priceTv?.setText(R.string.promotion_is_over)
                }
            }
        }.run()
    }

    private fun setCanceledOnOutsideTouch(enable: Boolean) {
        dialog.setCanceledOnTouchOutside(enable)
    }
    private fun formatRemaining(diff: Long): String {
        val seconds = (diff / 1000).toInt()
        val hours = seconds / 3600
        val minutes = (seconds - hours * 3600) / 60
        val second = seconds % 60
        return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(second)
    }
    private fun log(msg: String) {
        Logger.d("BillingDialog", msg)
    }
    private val context: Context get() = ownerActivity

    private fun setContentView(layout: Int) {
        dialog.setContentView(layout)
    }
    private fun loadPromoStart() {
        promoEndMillis = store.promotionEndTime
    }
    private fun isPromoExpired(): Boolean = promoEndMillis < System.currentTimeMillis()

    companion object Launcher {
        private const val TAG = "PluginV2"

        fun show(activity: Activity, dialogName: String, callback: (AdBlockingHost.AdEvent) -> Unit = {}) {
            Logger.d(TAG, "show -> $dialogName")
            val pDialog = ProgressDialogHelper.showProgress(
                activity,
                activity.getString(R.string.loading),
                activity.getString(R.string.please_wait)
            )
            val billingManager = BillingManager(activity)
            billingManager.connect(
                activity,
                { _ ->
                    try {
                        PremiumDialog2(activity, billingManager, dialogName)
                            .setDismissCallback(callback).show()
                        pDialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {
                    pDialog.dismiss()
                    callback(AdBlockingHost.AdEvent.PURCHASE_FAILED)
                }
            )
        }

        fun showWithUrl(
            activity: Activity,
            dialogName: String,
            urlValue: String,
            callback: (AdBlockingHost.AdEvent) -> Unit
        ) {
            val pDialog = ProgressDialogHelper.showProgress(
                activity,
                activity.getString(R.string.loading),
                activity.getString(R.string.please_wait)
            )
            val billingManager = BillingManager(activity)
            billingManager.connect(
                activity,
                { _ ->
                    try {
                        PremiumDialog2(activity, billingManager, dialogName)
                            .setUrlValue(urlValue)
                            .setDismissCallback(callback)
                            .show()
                        pDialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                {
                    pDialog.dismiss()
                    callback(AdBlockingHost.AdEvent.PURCHASE_FAILED)
                }
            )
        }
    }

    private fun requestLogin(action: () -> Unit) {
        pendingAction = action
        ownerActivity.startActivity(Intent(ownerActivity, LoginActivity::class.java))
    }

}

/*
 * Presents the premium purchase dialog: it picks a layout from the dialog name and remote flags,
 * queries SKU prices through the billing manager to fill in price texts and a promotion countdown,
 * and starts a purchase for the chosen plan, optionally behind a login. A completed purchase has
 * its order id checked, is marked locally in the config store, is broadcast as a FlagPair event,
 * is recorded as a "Purchases" cloud object and is written to the user's cloud record with up to
 * five retries. Login results arrive as UserLoginEvent over EventBus, registered in show() and
 * unregistered on dismiss, and resume the action stored in loginCallback. Each dismissal of the
 * main dialog reports the accumulated dismissResult to the dismiss callback; the companion
 * functions initialise billing first and only then build and show the dialog.
 */
package app.billing

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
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
import app.premium.AdBlockingHost
import ads.logging.AnalyticsManager
import info.AppInfo
import config.ConfigStore
import app.options.FlagPair
import config.RemoteConfig
import app.home.feed.ProgressDialogHelper
import app.util.PurchaseUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.saas.LeanCloudObject
import com.ss.common.Logger
import hacker.world.jarvis.ai.R
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.bill.IBillManager
import indi.shinado.piping.bill.PurchaseItem
import indi.shinado.piping.bill.PurchaseItemCallback
import indi.shinado.piping.bill.SkuItem
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.HashMap

/**
 * The dialog name chooses both the dialog class and the layout branch, so callers must pass one of
 * the names matched in init, setupViews and setupStandardLayout to get anything other than the
 * default texts. The optional purchaseCallback is notified of cancellations and updates through
 * handler posts.
 */
class PremiumDialog(
    private val activity: Activity,
    private val billingManager: IBillManager,
    private val dialogName: String,
    private val purchaseCallback: PurchaseItemCallback? = null
) {

    /**
     * Assigned in init before setupViews runs, because every findView, setLayout and setCancelable
     * call reads this field.
     */
    private val dialog: Dialog
    /**
     * Stored by setUrl for showWithUrl; none of the methods here read it.
     */
    private var url: String? = null
    /**
     * Returns this so it can be chained before setDismissCallback and show.
     */
    fun setUrl(url: String): PremiumDialog {
        this.url = url
        return this
    }

    /**
     * Action resumed by onUserLoggedIn; launchLogin replaces it, and the empty default makes a
     * login event a no-op when no login was requested.
     */
    private var loginCallback: () -> Unit = {}

    /**
     * Receives dismissResult from onDismiss, posted through the handler.
     */
    private var dismissCallback: (AdBlockingHost.AdEvent) -> Unit = {}
    /**
     * Outcome reported on dismissal; it starts as NONE and is overwritten by login, cancellation,
     * failure and purchase paths, so the last writer before dismissal wins.
     */
    private var dismissResult = AdBlockingHost.AdEvent.NONE

    /**
     * Used by the default onSuccess of updateVipStatus so the purchase result is set before
     * showVipDialog dismisses the dialog.
     */
    fun setDismissResult(dismissResult: AdBlockingHost.AdEvent) {
        this.dismissResult = dismissResult
    }

    /**
     * Returns this via apply so the companion functions can chain it between construction and
     * show.
     */
    fun setDismissCallback(dismissCallback: (AdBlockingHost.AdEvent) -> Unit) = apply {
        this.dismissCallback = dismissCallback
    }

    /**
     * Alias of activity, used wherever only a Context is needed.
     */
    private val context = activity

    /**
     * Local store that supplies the promotion end time, promotion flag, install time and original
     * value, and receives the VIP and PLUS flags after a purchase.
     */
    private val premiumStore = ConfigStore(activity)

    /**
     * Read once in setupViews from UserManager and replaced by onUserLoggedIn; its id drives
     * isLoggedIn and keys the cloud writes.
     */
    private var userInfo: UserInfo? = null
    /**
     * Compared against failCount in tryHandleMaxRetry: attempts with failCount 0 through 4 are
     * retried, and a failure at failCount 5 stops, so at most six writes are made.
     */
    private val maxRetries = 5

    /**
     * Starts at -1 so the first selectPlan call never hits its early return, whichever plan it
     * gets; afterwards it holds 0 for the single (PLUS) card or 1 for the multiple (VIP) card.
     */
    private var selectedPlan: Int = -1

    // data
    private val skuMap = HashMap<String, SkuItem>()
    /**
     * Set for the "discount" and "freePremium" names before prices load, so the SKU callback shows
     * the discount price instead of the regular one.
     */
    private var freeOfferShown = false

    // time
    private var promotionEndTime = 0L

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog;
     * callbacks and the countdown are posted there.
     */
    private val handler = Handler()
    /**
     * Kept so onDismiss can remove the pending countdown tick.
     */
    private var countdown: Runnable? = null


    /**
     * Remote flags are read once, while fields are initialised, so changes take effect only for
     * dialogs built later.
     */
    private val settings = RemoteConfig()

    /**
     * Together with showPromotion, this decides whether the struck original price and the
     * countdown appear on the VIP card while the promotion runs.
     */
    private val showOriginalPrice =
        settings.isEnabled(RemoteConfig.showOriginalPrice)
    private val showPromotion =
        settings.isEnabled(RemoteConfig.showPromotion)
    private val requireLogin =
        settings.isEnabled(RemoteConfig.requireLogin)
    private val isVipOnly =
        settings.isEnabled(RemoteConfig.vipOnly)

    /**
     * Registration happens only after a successful show, so onDismiss's unregister has something
     * to remove.
     */
    fun show() {
        logDebug("show")
        // Any exception from showing or registering is swallowed; if show throws, the dialog is
        // never registered for login events.
        try {
            dialog.show()
            EventBus.getDefault().register(this)
        } catch (e: Exception) {

        }
    }

    /**
     * Delivered by EventBus while the dialog is registered, between show and onDismiss.
     */
    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        // A null user still resumes loginCallback, so a queued purchase proceeds even when login
        // produced no user.
        val user = event.user
        if (user != null) {
            findView<View>(R.id.btn_login)?.visibility = View.GONE

            // A user who is already premium or VIP premium after login closes with PURCHASED_VIP;
            // any other user closes with LOGGED_IN unless a later step overwrites it.
            dismissResult = if (user.isPremium || user.isVIPPremium) {
                AdBlockingHost.AdEvent.PURCHASED_VIP
            } else {
                AdBlockingHost.AdEvent.LOGGED_IN
            }

            userInfo = user
            // Runs the callback stored by the most recent launchLogin, for example the purchase
            // queued by showLoginAndPurchase.
            loginCallback()
        } else {
            loginCallback()
        }

    }

    /**
     * Order matters here: the dialog is assigned first because setupViews writes into it, and the
     * promotion time is loaded before setupViews because setupStandardLayout checks expiry
     * directly.
     */
    init {
        //set dialog
        val dialog = if (dialogName == "previewWidget" || dialogName == "previewTheme") {
            BottomSheetDialog(activity, R.style.MGDialog_Translucent)
        } else {
            Dialog(activity, R.style.MGDialog)
        }

        // The preview names get a bottom sheet; all others get a plain Dialog, and both share the
        // listener and layout calls below.
        this.dialog = dialog

        loadPromotionTime()

        setupViews()

        // Routes every dismissal, whether from a button, a touch outside or code, through
        // onDismiss.
        dialog.setOnDismissListener { onDismiss(it) }
    }

    /**
     * Chooses the upgrade layout only when the name is "premiumPlus" and the stored promotion is
     * active; every other case, including "premiumPlus" without a promotion, uses the standard
     * layout with plan 0 preselected.
     */
    private fun setupViews() {
        // Check if we should show the Upgrade Plan layout
        if (dialogName == "premiumPlus" && premiumStore.isPromotionActive) {
            PurchaseTracker.trackEvent(context, "start_up")
            setupUpgradePlan()
        } else {
            PurchaseTracker.trackEvent(context, "start_go")
            setupStandardLayout()
        }

        // Attached after the layout setup, so it replaces the listener setupUpgradePlan put on the
        // same button; the smart cast works because purchaseCallback is a private val.
        findView<View>(R.id.btn_cancel)?.setOnClickListener {
            if (purchaseCallback is CancelCallback) {
                handler.post { purchaseCallback.onCancel() }
            }
            dismissDialog()
        }

        // Read after the layout is built, so the SKU callbacks and click handlers see this value
        // or a later one set by onUserLoggedIn.
        userInfo = UserManager(context).user

        // show login button
        val btnLogin = findView<TextView>(R.id.btn_login)
        // Only users without a stored UserInfo get the login link; the preview names hide it again
        // in setupStandardLayout, but since that runs earlier, this branch can show it again.
        if (userInfo == null) {
            logDebug("user is null")
            btnLogin?.text = Html.fromHtml(context.getString(R.string.login_if_have_account))
            btnLogin?.visibility = View.VISIBLE
            btnLogin?.setOnClickListener {
                showLoginDialogWithCallback()
            }
        } else {
            logDebug("how come user is not null??? ${userInfo!!.nickName}")

            btnLogin?.visibility = View.GONE
        }

        PurchaseTracker.trackEventFrom(activity, dialogName, "display")
    }

    /**
     * Copies the stored end time into the field; the countdown may later move the field forward
     * without writing it back to the store.
     */
    private fun loadPromotionTime() {
        promotionEndTime = premiumStore.promotionEndTime
    }

    /**
     * Shows a single offer for the discounted PLUS SKU, with its price set against the regular
     * PLUS price once the query returns.
     */
    private fun setupUpgradePlan() {
        setLayout(R.layout.dialog_go_premium_upgrade_plan)

        findView<View>(R.id.btn_cancel)?.setOnClickListener { dismissDialog() }

        // Fetch PLUS SKUs
        val subs = arrayOf(
            PremiumSkus.vipPlusSku,
            PremiumSkus.vipPlusDiscountSku
        )

        // The query is asynchronous; until it answers, the subtitle keeps its layout text, and a
        // null result leaves it unchanged.
        billingManager.querySkuDetails(
            subs.toList(),
            PremiumSkus.inappType
        ) { purchases ->
            logDebug("query skus -> ${purchases?.size}")

            if (purchases != null) {
                purchases.forEach {
                    skuMap[it.sku] = it
                }

                // Update price text
                val text = findView<TextView>(R.id.premium_dialog_subtitle_tv)
                // A SKU missing from the result formats as "null" in the string, because the map
                // lookup yields null.
                text?.text = context.getString(
                    R.string.go_premium_upgrade_plan_content,
                    skuMap[PremiumSkus.vipPlusDiscountSku]?.price,
                    skuMap[PremiumSkus.vipPlusSku]?.price
                )
            }
        }

        // This layout always buys the discounted PLUS SKU, through the same login gate as the
        // standard layout.
        findView<View>(R.id.btn_go_premium)?.setOnClickListener {
            PurchaseTracker.trackEventFrom(activity, dialogName, "startPLUS_")
            showLoginAndPurchase(PremiumSkus.vipPlusDiscountSku)
        }
    }

    /**
     * Splits a millisecond span into zero-padded h:mm:ss; for 3,725,000 ms it gets 3725 seconds, 1
     * hour, (3725 - 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds, giving "01:02:05". Hours are
     * not capped, so 90,061,000 ms gives "25:01:01".
     */
    private fun formatCountdown(elapsed: Long): String {
        val totalSeconds = (elapsed / 1000).toInt()
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds - hours * 3600) / 60
        val seconds = totalSeconds % 60
        return "${hours.twoDigits()}:${minutes.twoDigits()}:${seconds.twoDigits()}"
    }

    /**
     * Pads only values below 10, so 100 hours or more print as three or more digits.
     */
    private fun Int.twoDigits() = if (this >= 10) "$this" else "0$this"


    /**
     * Sets texts and the default plan from the dialog name, wires the plan cards and the buy
     * button, then fills in prices when the SKU query returns.
     */
    private fun setupStandardLayout() {
        setLayout(R.layout.dialog_go_premium_v3)

        // cancel button is shown only when enabled in the remote config
        val btnCancel = findView<View>(R.id.btn_cancel)
        // Defaults to hidden when the remote value is absent.
        val showCancelButton = settings.getBoolean(activity, "premium_cancel_btn", false)
        btnCancel?.visibility = if (showCancelButton) View.VISIBLE else View.GONE

        // Local default that shadows the field; only "premiumPlus" changes it to 0, and selectPlan
        // copies it into the field.
        var selectedPlan = 1

        val tvDesc = findView<TextView>(R.id.premium_dialog_subtitle_tv)

        // Branches are tested in order and the first match wins; isTooManyVideos sits among the
        // name checks, and a name that matches nothing keeps the layout texts with plan 1.
        when {
            dialogName == "unlockWidget" -> {
                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.item_locked_content)

                selectedPlan = 1
            }

            dialogName == "previewWidget" -> {
                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.item_locked_widget)

                selectedPlan = 1

                findView<View>(R.id.premium_banner)?.visibility = View.GONE

                findView<View>(R.id.btn_login)?.visibility = View.GONE
            }

            dialogName == "previewTheme" -> {
                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.item_locked_content)

                selectedPlan = 1

                findView<View>(R.id.premium_banner)?.visibility = View.GONE

                findView<View>(R.id.btn_login)?.visibility = View.GONE
            }

            dialogName == "selectWidget" -> {
                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.item_locked_widget)

                selectedPlan = 1
            }

            dialogName == "config" -> {
                selectedPlan = 1
            }

            dialogName == "feedAd" || dialogName == "bannerAd" || dialogName == "Ads" -> {
                val title = findView<TextView>(R.id.premium_dialog_title_tv)
                title?.setText(R.string.too_many_ads)

                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.remove_ads_n_unlock_widget)

                selectedPlan = 1
            }

            dialogName == "applyTheme" || dialogName == "configTheme" -> {
                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.theme_contains_locked_feature)

                selectedPlan = 1
            }

            dialogName == "features" -> {
                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.feature_require_premium)

                selectedPlan = 1
            }

            isTooManyVideos() -> {
                val title = findView<TextView>(R.id.premium_dialog_title_tv)
                title?.setText(R.string.tired_of_videos)

                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.unlock_widget_promotion)

                selectedPlan = 1
            }

            dialogName == "landscape" -> {
                val banner = findView<ImageView>(R.id.premium_banner)
                banner?.setImageResource(R.drawable.premium_porsche)

                val title = findView<TextView>(R.id.premium_dialog_title_tv)
                title?.setText(R.string.car_mode_locked_title)

                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.car_mode_locked_subtitle)

                selectedPlan = 1
            }

            // Both names mark the free offer, which makes the SKU callback put the discount price
            // on the VIP card.
            dialogName == "discount" ||
            dialogName == "freePremium" -> {
                selectedPlan = 1
                freeOfferShown = true
                val title = findView<TextView>(R.id.premium_dialog_title_tv)
                title?.setText(R.string.go_premium)

                tvDesc?.visibility = View.VISIBLE
                tvDesc?.setText(R.string.limited_offer)
            }

            dialogName == "premiumPlus" -> {
                selectedPlan = 0
            }
        }

        //cancel
        setCancelable(true)

        // Highlights the default card and sets the field that the buy button reads.
        selectPlan(selectedPlan)

        val btnVipPlus = findView<CardView>(R.id.premium_selection_single)
        val btnVip = findView<CardView>(R.id.premium_selection_multiple)

        btnVip?.findViewById<TextView>(R.id.purchase_title)?.setText(R.string.title_subscribe_vip)
        btnVip?.findViewById<TextView>(R.id.purchase_desc)?.setText(R.string.access_vip)

        btnVipPlus?.findViewById<TextView>(R.id.purchase_title)?.setText(R.string.title_subscribe_plus)
        btnVipPlus?.findViewById<TextView>(R.id.purchase_desc)?.setText(R.string.access_plus)

        // In debug builds the cards ignore taps, so the plan stays at its default.
        val listener = View.OnClickListener {
            if (AppInfo.isDebug()) {
                return@OnClickListener
            }

            // The "multiple" card stands for VIP (plan 1) and the "single" card for PLUS (plan 0).
            if (it.id == R.id.premium_selection_multiple) {
                selectPlan(1)
            } else {
                selectPlan(0)
            }
        }

        btnVipPlus?.setOnClickListener(listener)
        btnVip?.setOnClickListener(listener)

        btnVipPlus?.findViewById<TextView>(R.id.purchase_price_promotion)?.visibility = View.GONE

        btnVipPlus?.findViewById<TextView>(R.id.purchase_price_original)?.visibility = View.GONE


        // Promotion and original price labels on the PLUS card are hidden in every case, so this
        // check changes nothing that the two lines above have not already hidden.
        if (isPromotionExpired()) {
            btnVipPlus?.findViewById<TextView>(R.id.purchase_price_original)?.visibility = View.GONE
        }

        // Query SkuDetails
        val subs = arrayOf(
            PremiumSkus.vipSku,
            PremiumSkus.vipDiscountSku,
            PremiumSkus.vipPlusSku,
            PremiumSkus.vipOriginalSku
        )
        // Prices arrive asynchronously; all results are cached in skuMap first, then a second pass
        // writes each known SKU's price into its card.
        billingManager.querySkuDetails(
            subs.toList(),
            PremiumSkus.inappType
        ) { purchases ->
            logDebug("query skus -> ${purchases?.size}")

            purchases?.forEach {
                skuMap[it.sku] = it
            }
            purchases?.forEach {
                logDebug("sku: ${it.sku}")
                // The regular VIP price is shown only while the promotion runs and no free offer
                // is shown; otherwise the discount or original SKU fills the same text.
                if (it.sku == PremiumSkus.vipSku) {
                    //set price

                    if (!isPromotionExpired() && !freeOfferShown) {
                        val tvPrice = findView<View>(R.id.premium_selection_multiple)
                            ?.findViewById<TextView>(R.id.purchase_price)

                        tvPrice?.text = it.price
                    }
                } else if (it.sku == PremiumSkus.vipDiscountSku) {
                    // Stored in the shared PremiumSkus holder so code outside this dialog can read
                    // the discount price.
                    PremiumSkus.discountPrice = it.price

                    if (freeOfferShown) {
                        val tvPrice = findView<View>(R.id.premium_selection_multiple)
                            ?.findViewById<TextView>(R.id.purchase_price)

                        tvPrice?.text = it.price
                    }
                } else if (it.sku == PremiumSkus.vipPlusSku) {
                    val tvPrice = findView<View>(R.id.premium_selection_single)
                        ?.findViewById<TextView>(R.id.purchase_price)

                    tvPrice?.text = it.price
                } else if (it.sku == PremiumSkus.vipOriginalSku) {
                    // Stored in the shared PremiumSkus holder; on the VIP card this price either
                    // replaces the promoted price after expiry or appears as the struck original
                    // during the promotion.
                    PremiumSkus.originalPrice = it.price

                    val view = findView<ViewGroup>(R.id.premium_selection_multiple)

                    // After expiry the VIP card shows the original price, and the promotion label
                    // says it is over when promotions are enabled; because results are handled in
                    // order, a vipSku entry handled later does not override it, as that branch
                    // requires an active promotion.
                    if (isPromotionExpired()) {
                        val tvPrice =
                            view?.findViewById<TextView>(R.id.purchase_price)
                        tvPrice?.text = it.price

                        if (showPromotion) {
                            view?.findViewById<TextView>(R.id.purchase_price_promotion)?.setText(
                                R.string.promotion_is_over
                            )
                        }
                    } else {
                        if (showOriginalPrice) {
                            val tvOriginPrice =
                                view?.findViewById<TextView>(R.id.purchase_price_original)

                            tvOriginPrice?.text =
                                Html.fromHtml(context.getString(R.string.promotion_original_price, it.price))
                        }

                        // "tooManyVideos" never counts as expired but also never starts a
                        // countdown.
                        if (showPromotion && !isTooManyVideos()) {
                            val isDiscount = dialogName == "discount"

                            startCountdown(
                                isDiscount,
                                view?.findViewById<TextView>(R.id.purchase_price_promotion)
                            )
                        }
                    }

                }
            }

        }

        // Reads the field, not the local default, so a tap on a card before buying changes the
        // SKU.
        findView<View>(R.id.btn_go_premium)?.setOnClickListener {
            val s = if (this.selectedPlan == 0) "PLUS" else "VIP"

            PurchaseTracker.trackEventFrom(activity, dialogName, "start$s")

            // SKU choice follows this order: PLUS if plan 0; else the original SKU once the
            // promotion has expired; else the discount SKU for "discount"; else the regular VIP
            // SKU. For example, "freePremium" with an active promotion buys vipSku.
            showLoginAndPurchase(
                if (this.selectedPlan == 0) {
                    PremiumSkus.vipPlusSku
                } else if (isPromotionExpired()) {
                    PremiumSkus.vipOriginalSku
                } else if (dialogName == "discount") {
                    PremiumSkus.vipDiscountSku
                } else {
                    PremiumSkus.vipSku
                }
            )
        }
    }

    /**
     * Shared by the title branch, the expiry rule and the countdown guard.
     */
    private fun isTooManyVideos() = dialogName == "tooManyVideos"

    /**
     * An unset end time of 0 counts as expired, since any current time is greater; "tooManyVideos"
     * is never expired.
     */
    private fun isPromotionExpired(): Boolean{
        return if (isTooManyVideos()) {
            false
        } else {
            promotionEndTime < System.currentTimeMillis()
        }
    }

    /**
     * Colours the chosen card blue and the other with the dialog background, then restyles the
     * privilege rows to show what the chosen plan includes.
     */
    private fun selectPlan(plan: Int) {
        // Calls for the plan already selected do nothing, which keeps repeated taps from restyling
        // the views.
        if (selectedPlan == plan) {
            return
        }

        // A missing group gives a child count of 0, so the loop is skipped and the non-null
        // assertion inside is never reached.
        val viewGroup = findView<ViewGroup>(R.id.privilege_group)

        val btnPro = findView<CardView>(R.id.premium_selection_single)
        val btnPlus = findView<CardView>(R.id.premium_selection_multiple)

        if (plan == 0) {
            btnPro?.setCardBackgroundColor(context.resources.getColor(R.color.blue))
            btnPlus?.setCardBackgroundColor(context.resources.getColor(R.color.backgroundDialogDescend))
        } else {
            btnPro?.setCardBackgroundColor(context.resources.getColor(R.color.backgroundDialogDescend))
            btnPlus?.setCardBackgroundColor(context.resources.getColor(R.color.blue))
        }

        // Rows start at index 2; each one must be a ViewGroup whose child 0 is an ImageView and
        // child 1 a TextView, or the casts throw.
        for (i in 2 until (viewGroup?.childCount ?: 0)) {
            val child = viewGroup!!.getChildAt(i) as ViewGroup

            val tick = child.getChildAt(0) as ImageView
            val txt = child.getChildAt(1) as TextView

            // Plan 0 shows every row as included, with white text and a tick; plan 1 greys the
            // rows out with strikethrough text and a cross. Setting the flags to 0 also clears
            // anti-aliasing.
            if (plan == 0) {
                txt.setTextColor(context.resources.getColor(R.color.white))
                txt.paint.flags = 0
                tick.setImageResource(R.drawable.ic_premium_tick)
            } else {
                txt.setTextColor(context.resources.getColor(R.color.gray))
                txt.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                tick.setImageResource(R.drawable.ic_premium_cross)
            }
        }

        selectedPlan = plan
    }

    /**
     * Updates the label once a second until the end time passes; for the discount dialog the end
     * time keeps moving forward, so the countdown does not finish while the dialog is open.
     */
    private fun startCountdown(isDiscount: Boolean, view: TextView?) {
        val h = handler
        val r = object : Runnable {
            override fun run() {
                // Recomputed on each tick from promotionEndTime, so setPromotionEndTime takes
                // effect on the next tick.
                val minus = promotionEndTime - System.currentTimeMillis()

                if (minus > 0) {
                    view?.text = "${context.getString(R.string.promotion_ends_in, formatCountdown(minus))}"

                    h.postDelayed(this, 1000)
                } else {
                    // A discount countdown that reaches zero is pushed forward by 60 * 60 * 1000 =
                    // 3,600,000 ms, and the next tick shows roughly "00:59:59"; other dialogs show
                    // the over text and stop posting.
                    if (isDiscount) {
                        setPromotionEndTime(promotionEndTime + 60 * 60 * 1000)
                        h.postDelayed(this, 1000)
                    } else {
                        view?.setText(R.string.promotion_is_over)
                    }
                }
            }
        }

        // Stored before the first run so onDismiss can cancel the tick that run posts.
        countdown = r
        // The first tick runs synchronously, so the label is filled before the query callback
        // returns.
        r.run()
    }

    /**
     * All debug output of this dialog goes under the "BillingDialog" tag.
     */
    private fun logDebug(msg: String) {
        Logger.d("BillingDialog", msg)
    }

    /**
     * A logged-in user buys at once; a guest buys at once unless the remote requireLogin flag is
     * on, in which case the purchase is queued behind LoginActivity and runs when a UserLoginEvent
     * arrives.
     */
    private fun showLoginAndPurchase(skuId: String) {
        if (isLoggedIn()) {
            purchase(skuId)
        } else {
            if (requireLogin) {
                PurchaseTracker.trackEventFrom(activity, dialogName, "login4VIP")
                launchLogin {
                    purchase(skuId)
                }
            } else {
                purchase(skuId)
            }
        }
    }

    /**
     * Requires a non-empty id, so a UserInfo with a null or empty id counts as logged out.
     */
    private fun isLoggedIn(): Boolean {
        return userInfo?.id?.isNotEmpty() == true
    }

    /**
     * A user already flagged VIP premium only closes the dialog; everyone else gets a progress
     * dialog that the billing callbacks dismiss.
     */
    private fun purchase(skuId: String) {
        if (currentUser?.isVIPPremium == true) {
            dismissDialog()
        } else {
            // This local progress dialog shadows the main dialog field and is the one handed to
            // handlePurchased.
            val dialog = ProgressDialogHelper.showProgress(
                getActivity(),
                context.getString(R.string.purchase_in_progress),
                context.getString(R.string.please_wait_until_dismiss)
            )

            // startPurchase reports whether the flow could start; on false only a "failed" event
            // is tracked.
            val succeed = billingManager.startPurchase(
                skuId,
                object : PurchaseItemCallback {
                    override fun onPurchaseCancelled(purchase: PurchaseItem?, reason: Int) {
                        logDebug("cancelled: $reason")

                        // Only PurchaseItem.CODE_CANCELLED counts as a user cancellation; any
                        // other reason is reported as a failure.
                        dismissResult = if (reason == PurchaseItem.CODE_CANCELLED) {
                            AdBlockingHost.AdEvent.PURCHASE_CANCELLED
                        } else {
                            AdBlockingHost.AdEvent.PURCHASE_FAILED
                        }

                        PurchaseTracker.trackEventFrom(activity, dialogName, "cancel")
                        PurchaseTracker.trackCancel(activity, reason)

                        // Dismissal errors are ignored so cleanup and the forwarded callback still
                        // run.
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {

                        }
                        cleanup()

                        // Posted so the caller's callback runs on the handler's looper after this
                        // callback returns.
                        handler.post { purchaseCallback?.onPurchaseCancelled(purchase, reason) }
                    }

                    // Before handling, it reports how long after install the purchase happened, as
                    // whole hours and as a bucket.
                    override fun onPurchasesUpdated(purchase: PurchaseItem) {
                        val purchaseTime = System.currentTimeMillis() -
                                premiumStore.installTime

                        val hour = purchaseTime / (60 * 60 * 1000)

                        // Integer division truncates; 25 minutes 59 seconds gives minute 25, which
                        // falls into bucket "4" (20 up to 30), and hour 0.
                        val minute = purchaseTime / (60 * 1000)
                        // Buckets are upper bounds tested in order, so each minute count lands in
                        // the first bucket whose bound exceeds it; 180 minutes or more give "8".
                        val level = when {
                            minute < 5 -> "1"
                            minute < 10 -> "2"
                            minute < 20 -> "3"
                            minute < 30 -> "4"
                            minute < 60 -> "5"
                            minute < 120 -> "6"
                            minute < 180 -> "7"
                            else -> "8"
                        }
                        AnalyticsManager.sendEventWithParams(activity, "PurchaseTime", "hour", hour.toString())
                        AnalyticsManager.sendEvent(activity, "PurchaseTime_level_$level")

                        // Receives the progress dialog so each success or failure path can dismiss
                        // it.
                        handlePurchased(purchase, dialog)
                    }
                }
            )

            // The progress dialog shown above is left open on this path.
            if (!succeed) {
                PurchaseTracker.trackEventFrom(activity, dialogName, "failed")
            }
        }
    }

    /**
     * Read-only view of userInfo, so it reflects the latest login event.
     */
    val currentUser: UserInfo?
        get() = userInfo

    /**
     * Changes only the in-memory end time; the stored value is untouched.
     */
    fun setPromotionEndTime(promotionEndTime: Long) {
        this.promotionEndTime = promotionEndTime
    }

    fun getPromotionEndTime(): Long {
        return promotionEndTime
    }

    /**
     * Exposed for the default onSuccess of updateVipStatus.
     */
    fun getCallback(): PurchaseItemCallback? {
        return purchaseCallback
    }

    fun getActivity(): Activity {
        return activity
    }

    fun getBillingManager(): IBillManager {
        return billingManager
    }

    fun getDialogName(): String {
        return dialogName
    }

    /**
     * Replaces any earlier queued action, so only the latest login request resumes when the
     * UserLoginEvent arrives.
     */
    private fun launchLogin(callback: () -> Unit) {
        this.loginCallback = callback
        context.startActivity(Intent(context, LoginActivity::class.java))
    }

    fun getPremiumStore(): ConfigStore {
        return premiumStore
    }

    /**
     * Rejects purchases whose order id fails PurchaseUtils.isValidOrderId; valid ones are marked
     * VIP locally, announced, and then written to the cloud either directly or after a login,
     * depending on the isVipOnly flag and whether a user exists.
     */
    private fun handlePurchased(purchase: PurchaseItem, dialog: Dialog) {
        logDebug("onInAppItemPurchased")

        // The failed record is saved with ERROR_CODE_INVALID_ID, and the save result is ignored.
        if (!PurchaseUtils.isValidOrderId(purchase.orderId)) {
            PurchaseTracker.trackEventFrom(activity, dialogName, "invalidOrderId")

            saveOrderRecord(purchase, PurchaseItem.ERROR_CODE_INVALID_ID)

            dismissResult = AdBlockingHost.AdEvent.PURCHASE_FAILED

            // The caller still gets onPurchasesUpdated for an invalid order, but the dismiss
            // result says PURCHASE_FAILED.
            handler.post { purchaseCallback?.onPurchasesUpdated(purchase) }

            dialog.dismiss()

            // The email button in this alert sends the order id so the purchase can be checked by
            // hand.
            createAlertBuilder()
                .setTitle(R.string.invalid_id)
                .setMessage(R.string.failed_to_purchase_invalid_id)
                .setPositiveButton(R.string.send_email) { dialog1, which ->
                    sendInvalidOrderEmail(purchase, dialog1, which)
                }
                .show()

            return
        }

        logDebug("valid")

        // The event suffix mirrors the buy button: PLUS only for vipPlusSku, VIP for every other
        // SKU.
        val s = if (purchase.skuId == PremiumSkus.vipPlusSku) "PLUS" else "VIP"
        PurchaseTracker.trackEventFrom(activity, dialogName, "update$s")

        logDebug("set VIP")
        // Local flags are set before any cloud write, so the app treats the user as VIP even if
        // the later writes fail.
        premiumStore.setVip(true)

        if (purchase.skuId == PremiumSkus.vipPlusSku) {
            premiumStore.setPlus(true)
        }

        // emit event
        handler.post {
            // Posted so EventBus subscribers receive FlagPair(true) after this method returns.
            postVipEvent()
        }

        // With the flag on, no cloud record is written and the dialog finishes at once; otherwise
        // a guest is sent to log in first so the record can carry a user id.
        if (isVipOnly) {
            dismissResult = AdBlockingHost.AdEvent.PURCHASED_VIP

            handler.post {
                finishPurchase(purchase, dialog)
            }
        } else {
            // currentUser is userInfo, so a user who logged in while the dialog was open takes the
            // save path.
            if (currentUser == null) {
                handler.post {
                    loginThenSave(purchase, dialog)
                }
            } else {
                handler.post {
                    saveThenRetry(purchase, dialog)
                }
            }
        }
    }

    /**
     * The completion ignores whether the order record was saved and updates the user record either
     * way.
     */
    private fun saveThenRetry(purchase: PurchaseItem, dialog: Dialog) {
        saveOrderRecord(purchase, PurchaseItem.CODE_SUCCEED) {
            updateVipStatus(purchase, 0, dialog)
        }
    }

    /**
     * Waits for the UserLoginEvent; onUserLoggedIn sets userInfo before resuming, so
     * saveOrderRecord and updateVipStatus see the new user, while a null user makes
     * updateVipStatus succeed at once.
     */
    private fun loginThenSave(purchase: PurchaseItem, dialog: Dialog) {
        launchLogin {
            saveOrderRecord(purchase, PurchaseItem.CODE_SUCCEED) {
                updateVipStatus(purchase, 0, dialog)
            }
        }
    }

    /**
     * Notifies the caller, closes the progress dialog and shows the success dialog, which in turn
     * dismisses the main dialog.
     */
    private fun finishPurchase(purchase: PurchaseItem, dialog: Dialog) {
        purchaseCallback?.onPurchasesUpdated(purchase)

        dialog.dismiss()

        showVipDialog()
    }

    /**
     * Subscribers listening for FlagPair learn that VIP is now on.
     */
    private fun postVipEvent() {
        EventBus.getDefault().post(FlagPair(true))
    }

    /**
     * Opens an email chooser carrying the rejected order id, then closes the alert.
     */
    private fun sendInvalidOrderEmail(
        purchase: PurchaseItem,
        dialog: DialogInterface,
        which: Int
    ) {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        val i = Intent(Intent.ACTION_SENDTO)
        i.type = "text/plain"
        i.putExtra(Intent.EXTRA_TEXT, "Aris Premium Invalid Order id: ${purchase.orderId}")
        i.putExtra(Intent.EXTRA_TITLE, "Aris Premium Invalid Order Id")
        i.data = Uri.parse("mailto:support@app.example")
        i.putExtra(Intent.EXTRA_SUBJECT, "")
        activity.startActivity(Intent.createChooser(i, context.getString(R.string.send_email)))
        dialog.dismiss()
    }

    /**
     * Runs for every dismissal: it stops the countdown, leaves EventBus and posts the final
     * result.
     */
    private fun onDismiss(dialog: DialogInterface) {
        logDebug("dismiss")
        // Without this removal the tick would keep reposting itself and writing to views of a
        // closed dialog.
        countdown?.let { handler.removeCallbacks(it) }

        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {

        }

        // Posted so the result is delivered after the dismissal finishes and includes any value
        // set just before it.
        handler.post { dismissCallback(dismissResult) }
    }

    private fun cleanup() {
    }

    /**
     * Dismissing triggers onDismiss through the listener set in init.
     */
    private fun dismissDialog() {
        dialog.dismiss()
    }

    /**
     * The login link queues this action: with an active promotion the dialog closes after login;
     * otherwise it stays open with a welcome toast.
     */
    private fun showLoginDialogWithCallback() {
        val callback = {
            if (premiumStore.isPromotionActive) {
                dismissDialog()
            } else {
                Toast.makeText(context, R.string.welcome_back, Toast.LENGTH_SHORT).show()
            }
        }

        launchLogin(callback)
    }

    /**
     * Opens an email chooser that reports a failed VIP write, then closes the alert.
     */
    private fun sendErrorEmail(dialog: DialogInterface, which: Int) {
        val i = Intent(Intent.ACTION_SENDTO)
        i.type = "text/plain"
        i.putExtra(Intent.EXTRA_TEXT, "Error message: [max retry reached]")
        i.putExtra(Intent.EXTRA_TITLE, "Aris Premium Error in purchasing VIP")
        i.data = Uri.parse("mailto:support@app.example")
        i.putExtra(Intent.EXTRA_SUBJECT, "")
        context.startActivity(
            Intent.createChooser(
                i,
                context.getString(R.string.send_email)
            )
        )
        dialog.dismiss()
    }

    /**
     * Builds a "Purchases" cloud object from the purchase and sends it; onResult gets true or
     * false, and the default ignores it.
     */
    private fun saveOrderRecord(purchase: PurchaseItem, states: Int, onResult: (Boolean) -> Unit = {}) {
        logDebug("updating purchase record....")

        val record = LeanCloudObject().apply {
            setName("Purchases")
            // Guests are saved with an empty uId, and a missing original value becomes empty as
            // well.
            put("uId", userInfo?.id ?: "")
            put("sku", purchase.skuId)
            put("price", purchase.price)
            put("states", states)
            put("version", AppInfo.version())
            put("packageName", context.packageName)
            put("orderId", purchase.orderId)
            put("original", premiumStore.getOriginal() ?: "")
        }

        logDebug("update purchase: ${userInfo?.id ?: null}, ${purchase.skuId}")

        // The save reports asynchronously, so callers continue only inside onResult.
        record.save(
            object : ISucceedCallback {
                override fun onFail(s: String?) {
                    onResult(false)
                }

                override fun onSucceed(output: String?) {
                    onResult(true)
                }
            }
        )
    }

    /**
     * Writes isVIP, and isPLUS for the PLUS SKU, to the user's "Users" record, retrying on
     * failure. The default arguments are evaluated on each call without them, so only the first
     * call shows a new progress dialog; retries pass it on, and their default onSuccess then
     * closes that same dialog.
     */
    private fun updateVipStatus(
        purchase: PurchaseItem,
        failCount: Int = 0,
        progressDialog: Dialog? = ProgressDialogHelper.showProgress(
            activity,
            context.getString(R.string.loading),
            context.getString(R.string.writing_purchase_information)
        ),
        onSuccess: () -> Unit = {
            setDismissResult(AdBlockingHost.AdEvent.PURCHASED_VIP)
            getCallback()?.onPurchasesUpdated(purchase)
            progressDialog?.dismiss()
            showVipDialog()
        }
    ) {
        logDebug("updateing VIP states")

        // Captured once so the object id and the null check use the same user.
        val user = userInfo

        // Without a user there is no record to write, so the purchase is treated as done.
        if (user == null) {
            onSuccess()
            return
        }

        // setObjectId targets the existing user object, so the save updates that record.
        val leanCloudObject = LeanCloudObject().apply {
            setName("Users")
            setObjectId(user.id)

            put("isVIP", true)
            if (purchase.skuId == PremiumSkus.vipPlusSku) {
                put("isPLUS", true)
            }
        }

        // Each failure either schedules another attempt with failCount + 1 or, once the limit is
        // reached, closes the progress dialog after the error alert is shown.
        leanCloudObject.save(object : ISucceedCallback {
            override fun onFail(s: String?) {
                logDebug("update purchase failed: $s")

                PurchaseTracker.trackEventFrom(activity, dialogName, "Retry")

                // Called first so the limit is checked before any retry starts.
                val maxRetryReached = tryHandleMaxRetry(purchase, failCount)

                if (!maxRetryReached) {
                    // The retry starts before the toast, and the toast shows the count of the
                    // attempt that just failed, for example 0 after the first failure.
                    updateVipStatus(purchase, failCount + 1, progressDialog)
                    Toast.makeText(
                        context,
                        context.getString(R.string.retry_on_failure_to_write_purchase_info, failCount),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    progressDialog?.dismiss()
                }

            }

            override fun onSucceed(s: String?) {
                logDebug("update purchase succeed")

                onSuccess()
            }
        })
    }

    /**
     * Returns true and ends the flow when failCount reaches maxRetries: the result becomes
     * PURCHASE_FAILED, the caller gets onPurchaseCancelled with -203, the dialog closes and an
     * error alert offers an email report.
     */
    private fun tryHandleMaxRetry(purchase: PurchaseItem, failCount: Int): Boolean {
        if (failCount >= maxRetries) {
            PurchaseTracker.trackEventFrom(activity, dialogName, "MaxRetry")

            dismissResult = AdBlockingHost.AdEvent.PURCHASE_FAILED
            // -203 is passed through unchanged as the reason.
            handler.post { purchaseCallback?.onPurchaseCancelled(purchase, -203) }

            dismissDialog()
            createAlertBuilder()
                .setTitle(R.string.failed)
                .setMessage(R.string.failed_to_write_purchase_info)
                .setPositiveButton(R.string.send_email) { dialog, which ->
                    sendErrorEmail(
                        dialog,
                        which
                    )
                }
                .show()

            return true
        }

        return false
    }

    /**
     * Shows the success dialog as a separate window, then closes the premium dialog, so onDismiss
     * reports whatever dismissResult was set before this call.
     */
    private fun showVipDialog() {
        PurchaseTracker.trackEventFrom(activity, dialogName, "displayVIPDialog")

        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_became_vip)
        dialog.show()

        PurchaseUtils.bindMoreButton(dialog)

        // Comes after the new dialog is shown so the success screen appears before the premium
        // dialog closes.
        dismissDialog()
    }

    /**
     * All alerts here use the AppCompat dialog theme on the activity context.
     */
    private fun createAlertBuilder(): AlertDialog.Builder =
        AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog)

    private fun setLayout(id: Int) {
        dialog.setContentView(id)
    }

    /**
     * Controls only touch-outside dismissal; the back key is not changed here.
     */
    private fun setCancelable(cancelable: Boolean) {
        dialog.setCanceledOnTouchOutside(cancelable)
    }

    /**
     * Looks up views inside the current content, so results depend on which layout setLayout set;
     * missing ids give null.
     */
    private fun <T : View> findView(id: Int): T? {
        return dialog.findViewById<T>(id)
    }

    /**
     * Purchase callback that is also told when the cancel button is clicked.
     */
    interface CancelCallback : PurchaseItemCallback {
        /**
         * Called through the handler when the cancel button is tapped, before the dialog is
         * dismissed.
         */
        fun onCancel()
    }

    /**
     * Both factories wait for billing initialisation before building the dialog, so price queries
     * run on a ready billing manager.
     */
    companion object {

        /**
         * Creates a BillingManager, inits it, then shows a PremiumDialog.
         */
        fun show(
            activity: Activity,
            name: String,
            callback: (AdBlockingHost.AdEvent) -> Unit
        ) {
            // Stays visible until billing is ready or fails.
            val progressDialog = ProgressDialogHelper.showProgress(
                activity,
                activity.getString(R.string.loading),
                activity.getString(R.string.please_wait)
            )

            // Each call creates its own billing manager, which the dialog keeps for queries and
            // purchases.
            val billingManager = BillingManager(activity)
            // On success the dialog is built and shown; exceptions from building or showing are
            // only printed.
            billingManager.initBilling(activity, { purchases: List<PurchaseItem?>? ->
                try {
                    PremiumDialog(activity, billingManager, name)
                        .setDismissCallback(callback)
                        .show()

                    progressDialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, {
                // If billing fails, the caller gets PURCHASE_CANCELLED without any dialog being
                // shown.
                progressDialog.dismiss()
                callback(AdBlockingHost.AdEvent.PURCHASE_CANCELLED)
            })
        }

        /**
         * Like [show], but also sets the given URL on the dialog.
         */
        fun showWithUrl(
            activity: Activity,
            name: String,
            url: String,
            callback: (AdBlockingHost.AdEvent) -> Unit
        ) {
            val progressDialog = ProgressDialogHelper.showProgress(
                activity,
                activity.getString(R.string.loading),
                activity.getString(R.string.please_wait)
            )

            val billingManager = BillingManager(activity)
            // Same flow as show, with the URL set on the dialog before it is shown.
            billingManager.initBilling(activity, { purchases: List<PurchaseItem?>? ->
                try {
                    PremiumDialog(activity, billingManager, name)
                        .setUrl(url)
                        .setDismissCallback(callback)
                        .show()

                    progressDialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, {
                progressDialog.dismiss()
                // Unlike show, a billing failure here reports PURCHASE_FAILED.
                callback(AdBlockingHost.AdEvent.PURCHASE_FAILED)
            })
        }
    }
}

package app.util

import android.app.Dialog
import android.view.View
import app.about.AboutPage
import hacker.world.jarvis.ai.R

object PurchaseUtils {

    private val orderIdPattern = Regex("GPA\\.\\d{4}-\\d{4}-\\d{4}-\\d{5}(\\.\\.\\d+)?")

    /** Whether an order id has Play's form (GPA.dddd-dddd-dddd-ddddd, renewals "..n"); forged orders lack it. */
    fun isValidOrderId(orderId: String?): Boolean = orderId != null && orderIdPattern.matches(orderId)

    /** The "became VIP" dialog's button leads to the app's page and closes the dialog. */
    fun bindMoreButton(dialog: Dialog) {
        dialog.findViewById<View>(R.id.btn_cta)?.setOnClickListener {
            dialog.ownerActivity?.let { AboutPage.openPage(it) }
            dialog.dismiss()
        }
        AboutPage.applyStyle(dialog)
    }
}

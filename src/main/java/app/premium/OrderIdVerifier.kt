/*
 * Redeems premium by order id. verify opens a text dialog, queries the "Orders" collection for
 * that id under this app's package name, and on a match stores premium locally and posts
 * PremiumStateEvent(true) before it reports the result.
 */
package app.premium

import android.app.Activity
import android.widget.Toast
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import settings.TextInputDialog
import app.options.FlagPair as PremiumStateEvent

/**
 * Asks for the order id of a purchase made elsewhere and looks it up among the recorded orders of
 * this app; a recorded order grants premium, as the purchase did.
 */
class OrderIdVerifier(private val activity: Activity) {

    fun verify(then: (Boolean) -> Unit) {
        // The id is trimmed so spaces around a pasted value do not break the match, and the
        // package name filter keeps orders of other apps from counting.
        TextInputDialog(activity).show("", R.string.enter_order_id, arrayOf(R.string.premium_code)) { orderId ->
            SaasFactory.getQuery(activity, "Orders").equalTo("orderId", orderId.trim())
                .equalTo("packageName", activity.packageName)
                .find(object : IFoundCallback {
                    override fun found(data: MutableList<ISObject>?) {
                        // A null result counts as no order, just like an empty one.
                        val found = !data.isNullOrEmpty()
                        if (found) {
                            ConfigStore(activity).setPremium(true)
                            // Subscribers to the event update their premium state without
                            // rereading the store.
                            EventBus.getDefault().post(PremiumStateEvent(true))
                        }
                        Toast.makeText(activity, if (found) R.string.config_applied else R.string.redeem_premium_failed,
                            Toast.LENGTH_LONG).show()
                        // The caller hears the outcome only after the toast, on both the found and
                        // not-found paths.
                        then(found)
                    }

                    // On a failed query the toast shows the error text, or an empty toast when
                    // there is none, and the caller gets false.
                    override fun onFailed(error: String?) {
                        Toast.makeText(activity, error ?: "", Toast.LENGTH_LONG).show()
                        then(false)
                    }
                })
        }
    }
}

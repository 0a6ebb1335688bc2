package indi.shinado.piping.account

import android.app.Activity
import android.content.Intent

/**
 * A sign-in with an outside account. The result goes to the listener given in init.
 */
abstract class AbsLogin {
    protected lateinit var activity: Activity
    protected lateinit var listener: OnLoginResultListener

    interface OnLoginResultListener {
        fun onFailed(msg: String)

        /** platform: the account's kind; user: the account, not yet signed up on the server. */
        fun onSucceed(platform: String?, user: UserInfo?, provider: String?)
    }

    open fun init(activity: Activity, listener: OnLoginResultListener) {
        this.activity = activity
        this.listener = listener
    }

    abstract fun login()

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    open fun destroy() {}
}

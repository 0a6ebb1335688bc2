/*
 * Signs in silently with a Google account, asking for its email, and reports the outcome to the
 * inherited listener. The listener gets either a failure message or a new UserInfo built from the
 * account and the default locale.
 */
package login

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import indi.shinado.piping.account.AbsLogin
import indi.shinado.piping.account.UserInfo
import java.util.Locale

/**
 * Login with a Google account: reports the account as a new UserInfo of platform "Google".
 */
class ThirdPartyLoginImpl : AbsLogin() {

    override fun login() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
        // The completion listener is tied to activity, so its callback follows that activity's
        // lifecycle.
        GoogleSignIn.getClient(activity, options).silentSignIn().addOnCompleteListener(activity) { task ->
            val account = if (task.isSuccessful) task.result else null
            if (account == null) {
                // A failed task that carries no exception is reported with the fixed text "sign-in
                // failed".
                listener.onFailed(task.exception?.message ?: "sign-in failed")
                return@addOnCompleteListener
            }
            val locale = Locale.getDefault()
            // A missing id, email, name or photo becomes an empty string, and the locale's
            // language fills the last argument.
            val user = UserInfo("", account.id ?: "", account.email ?: "", account.displayName ?: "",
                account.photoUrl?.toString() ?: "", 0, 0, "", "", locale.language)
            user.location = locale.country
            listener.onSucceed("Google", user, "Google")
        }
    }
}

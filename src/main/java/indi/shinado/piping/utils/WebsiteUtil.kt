package indi.shinado.piping.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import android.webkit.URLUtil

/**
 * Recognises web addresses and hands them, or mail, to other apps.
 */
object WebsiteUtil {
    /** An http or https address. */
    fun isUrl(s: String): Boolean = URLUtil.isNetworkUrl(s) && Patterns.WEB_URL.matcher(s).matches()

    fun isEmail(s: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(s).matches()

    /** Text that starts with a scheme, such as "intent:" or "market://". */
    fun isUri(s: String): Boolean = s.matches(Regex("[a-zA-Z][a-zA-Z0-9+.-]*:\\S+"))

    /** The host without a leading "www.", e.g. "example.com" for "https://www.example.com/a". */
    fun getSimpleHostFromUrl(url: String): String = (Uri.parse(url).host ?: url).removePrefix("www.")

    /** Opens the address in the app that handles it, usually the browser. */
    fun start(context: Context, url: String?) {
        launch(context, Intent(Intent.ACTION_VIEW, Uri.parse(url ?: return)))
    }

    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$to"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
        launch(context, intent)
    }

    private fun launch(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}

package indi.shinado.piping.abstraction

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ss.berris.terminal.TerminalActivity

/**
 * Opens a page of the terminal activity: 1 the settings, 2 the themes; theme holds its window
 * flags.
 */
object TerminalHelper {

    @JvmStatic
    fun go(context: Context, page: Int, theme: Int) {
        go(context, null, page, null, theme)
    }

    /** A null activity means TerminalActivity; the bundle is added to the extras. */
    @JvmStatic
    fun go(context: Context, activity: Class<out Activity>?, page: Int, bundle: Bundle?, theme: Int) {
        val intent = Intent(context, activity ?: TerminalActivity::class.java)
        intent.putExtra("fragment", page.toString())
        intent.putExtra("theme", theme)
        bundle?.let { intent.putExtras(it) }
        context.startActivity(intent)
    }
}

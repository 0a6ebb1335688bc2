/*
 * Launches an Android Intent built from the action, category, data and pkg parameters of the
 * pipe's PRI executable. Each $s in data becomes the URI-encoded input; category, data and pkg are
 * only applied when present. The icon is the target package's application icon, or the inherited
 * icon when that package is not installed, and no color is applied.
 */
package indi.shinado.piping.pipes.impl.instant

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.common.Logger

class IntentPipe : AbsInstantRunPipe(86) {
    public override fun shouldApplyColor(pipe: Pipe): Boolean {
        return false
    }

    override fun getIconDrawable(pipe: Pipe): Drawable? {
        val pri = PRI.parse(pipe.executable)
        val pkg = pri.getParameter("pkg")
        Logger.d("instantrun", "pkg -> " + pipe.displayName + " -> " + pkg)
        try {
            // getApplicationIcon throws NameNotFoundException for a package that is not installed,
            // which falls through to the default icon.
            return context.packageManager.getApplicationIcon(pkg)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return super.getIconDrawable(pipe)
        }

    }

    override fun handleInstantRun(result: Pipe, input: String) {
        Logger.d("IntentPipe", "result -> " + result.executable + "\ninput -> " + input + " : " + input)
        val pri = PRI.parse(result.executable)
        val action = pri.getParameter("action")
        val category = pri.getParameter("category")
        val data = pri.getParameter("data")?.replace("\$s", Uri.encode(input))

        Logger.d("IntentPipe", "data -> $data")

        val pkg = pri.getParameter("pkg")
        Logger.d("IntentPipe", "pkg -> $pkg")

        val intent = Intent(action)
        if (category != null) {
            intent.addCategory(category)
        }
        if (data != null) {
            intent.data = Uri.parse(data)
        }
        if (pkg != null) {
            intent.setPackage(pkg)
        }

        try {
            // When no activity can handle the intent, the exception's message is written to the
            // console instead of crashing.
            context.startActivity(intent)
        } catch (e: Exception) {
            console.input(e.message)
        }

    }
}

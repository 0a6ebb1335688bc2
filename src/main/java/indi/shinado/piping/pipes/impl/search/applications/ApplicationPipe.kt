/*
 * Keeps the launcher activities of installed apps in two places: visible ones in the searchable
 * map and hidden ones in the hidden map. Which place an app goes to depends on whether
 * SharedPreferences holds a code for its executable. Load fills both maps and registers a package
 * receiver once. onPackageChanged keeps the maps in step with installs and removals and posts
 * AppInstallChangeEvent. Search adds any hidden app whose code equals the typed text, and rename
 * and reenable move an app between the two maps while writing or removing its code. Execute,
 * acceptInput and the icon lookup rebuild the component from the "package,activity" executable.
 */
package indi.shinado.piping.pipes.impl.search.applications

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ShareIntent
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import indi.shinado.piping.pipes.system.AppInstallChangeEvent
import org.greenrobot.eventbus.EventBus
import java.util.TreeSet

/**
 * The installed apps, one pipe per launcher activity with the executable "package,activity".
 * Running one opens it; text piped into one is shared to it. An app hidden behind a code is found
 * only by typing that code.
 */
class ApplicationPipe(id: Int) : SearchablePipe(id) {

    /**
     * Hidden apps by executable; they are kept out of the searchable map and reached only by their
     * code.
     */
    private val hidden = HashMap<String, Pipe>()
    private var receiver: BroadcastReceiver? = null

    /**
     * Maps each hidden app's executable to its code; it is fetched again on each access.
     */
    private val codes get() = context.getSharedPreferences("hidden_apps", Context.MODE_PRIVATE)

    override fun load(translator: AbsTranslator?) {
        hidden.clear()
        for (pipe in queryApps(null)) put(pipe)
        // Told once the console's start is done, as when the apps load in the background.
        Handler(Looper.getMainLooper()).post { console?.onAppsLoaded() }
        // The receiver is made and registered once; onDestroy clears it so a later load registers
        // again.
        if (receiver == null) {
            receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    // The package name is the URI's scheme-specific part, e.g.
                    // "package:com.example" gives "com.example"; intents without data are ignored.
                    onPackageChanged(intent.data?.schemeSpecificPart ?: return, intent.action == Intent.ACTION_PACKAGE_ADDED)
                }
            }
            context.registerReceiver(receiver, IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            })
        }
    }

    private fun queryApps(pkg: String?): List<Pipe> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // With a package set, only that app's launcher activities come back; null queries all
        // apps.
        if (pkg != null) intent.setPackage(pkg)
        val pm = context.packageManager
        return pm.queryIntentActivities(intent, 0).map {
            val label = it.loadLabel(pm).toString()
            // The executable joins package and activity, e.g.
            // "com.example,com.example.MainActivity".
            Pipe(id, label, translator?.getName(label) ?: label, it.activityInfo.packageName + "," + it.activityInfo.name)
        }
    }

    private fun put(pipe: Pipe) {
        // Any stored code, even an empty one, hides the app.
        val code = codes.getString(pipe.executable, null)
        if (code == null) {
            putItemInMap(pipe)
        } else {
            pipe.basePipe = this
            hidden[pipe.executable] = pipe
        }
    }

    internal fun onPackageChanged(pkg: String, added: Boolean) {
        if (added) {
            for (pipe in queryApps(pkg)) {
                put(pipe)
                // An ADDED event is posted for each activity, hidden or not.
                EventBus.getDefault().post(AppInstallChangeEvent(AppInstallChangeEvent.ADDED, pipe))
            }
        } else {
            // Every pipe of the package in all is removed and announced, one event per activity.
            for (pipe in all.filter { packageOf(it) == pkg }) {
                removeItemFromMap(pipe)
                EventBus.getDefault().post(AppInstallChangeEvent(AppInstallChangeEvent.REMOVED, pipe))
            }
        }
    }

    override fun search(input: String, limit: Int, prev: Pipe?, callback: SearchResultCallback) {
        super.search(input, limit, prev) { results ->
            val typed = Instruction(input).input
            for (pipe in hidden.values) {
                // The code must equal the whole typed text. The match goes out as a copy with key
                // index 0, leaving the stored pipe's own key index alone.
                if (codes.getString(pipe.executable, null) == typed) results.add(Pipe(pipe).apply { keyIndex = 0 })
            }
            callback.onSearchResult(results)
        }
    }

    /** Hides the app behind the code. */
    fun rename(pipe: Pipe, code: String) {
        codes.edit().putString(pipe.executable, code).apply()
        // The code is written before the move, so a later load also hides the app.
        removeItemFromMap(pipe)
        pipe.basePipe = this
        hidden[pipe.executable] = pipe
        EventBus.getDefault().post(AppHiddenEvent(pipe))
    }

    fun canHideApp(pipe: Pipe) = !hidden.containsKey(pipe.executable)

    /** Shows a hidden app again. */
    fun reenable(pipe: Pipe) {
        codes.edit().remove(pipe.executable).apply()
        // The code is removed even when the app is not in the hidden map, and then nothing more
        // happens.
        val app = hidden.remove(pipe.executable) ?: return
        putItemInMap(app)
        EventBus.getDefault().post(AppInstallChangeEvent(AppInstallChangeEvent.ADDED, app))
    }

    override fun execute(pipe: Pipe) {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setComponent(ComponentName(packageOf(pipe), pipe.executable.substringAfter(",")))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            consoleCallback?.onOutput(e.message)
        }
    }

    /** Opens the app; a callback other than the console's gets its name. */
    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {
        execute(pipe)
        if (callback !== consoleCallback) callback?.onOutput(pipe.displayName)
    }

    /** Shares the input (a share line, or plain text) to the app. */
    override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        val intent = ShareIntent.from(input)?.toIntent()
            ?: Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, input)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setPackage(packageOf(result))
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            callback?.onOutput(e.message)
        }
    }

    /** The app of the script's executable, given as "package,activity" or just the package. */
    override fun getByValue(value: String?): Pipe? {
        val exe = PRI.parse(value)?.executable ?: return null
        val apps = all + hidden.values
        // An exact executable wins; otherwise a bare package matches its first listed activity,
        // e.g. "com.example" finds "com.example,com.example.Main".
        return apps.firstOrNull { it.executable == exe } ?: apps.firstOrNull { packageOf(it) == exe }
    }

    override fun shouldApplyColor(pipe: Pipe) = false

    override fun getIconDrawable(pipe: Pipe): Drawable? = try {
        val component = ComponentName(packageOf(pipe), pipe.executable.substringAfter(","))
        // Any failure, such as a component no longer installed, falls back to the base pipe's
        // icon.
        ipManager?.getIcon(component) ?: context.packageManager.getActivityIcon(component)
    } catch (e: Exception) {
        super.getIconDrawable(pipe)
    }

    override fun onDestroy() {
        receiver?.let { context.unregisterReceiver(it) }
        receiver = null
    }

    /**
     * Text before the first comma; an executable without a comma is returned whole.
     */
    private fun packageOf(pipe: Pipe) = pipe.executable.substringBefore(",")
}

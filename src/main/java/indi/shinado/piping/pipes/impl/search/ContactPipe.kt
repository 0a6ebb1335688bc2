/*
 * Loads phone numbers from the contacts provider into the searchable map, one pipe per number,
 * with the number itself as the executable. Execute opens the dialer with the number filled in.
 * AcceptInput opens a message to the number with the input as its body. Both go through start,
 * which reports failures to the console.
 */
package indi.shinado.piping.pipes.impl.search

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.pipes.search.SearchablePipe
import com.ss.aris.open.pipes.search.translator.AbsTranslator
import hacker.world.jarvis.ai.R

/**
 * The phone's contacts, one pipe per number. Running one dials it; text piped into one becomes a
 * message to it. Without the contacts permission it offers nothing.
 */
class ContactPipe(id: Int) : SearchablePipe(id) {

    override fun load(translator: AbsTranslator?) {
        // Without the permission the query is skipped, so no contacts are added.
        if (context.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return
        context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER),
            null, null, null)?.use { c ->
            while (c.moveToNext()) {
                // Columns follow the projection: 0 is the name and 1 the number; a row missing
                // either is skipped.
                val name = c.getString(0) ?: continue
                val number = c.getString(1) ?: continue
                putItemInMap(Pipe(id, name, translator?.getName(name) ?: name, number))
            }
        }
    }

    override fun execute(pipe: Pipe) {
        start(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + pipe.executable)))
    }

    /** Dials for the console; any other callback gets the number. */
    override fun getOutput(pipe: Pipe, callback: OutputCallback?) {
        // Callbacks are told apart by identity, so only the console's own callback dials.
        if (callback === consoleCallback) execute(pipe) else callback?.onOutput(pipe.executable)
    }

    override fun acceptInput(result: Pipe, input: String?, previous: Pipe.PreviousPipes?, callback: OutputCallback?) {
        start(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + result.executable)).putExtra("sms_body", input))
    }

    override fun getByValue(value: String?): Pipe? {
        val number = PRI.parse(value)?.executable ?: return null
        // Only an exact match on the number is found, among the pipes load put in the map.
        return all.firstOrNull { it.executable == number }
    }

    override fun resolveDefaultIcon(pipe: Pipe?) = R.drawable.ic_contact

    private fun start(intent: Intent) {
        try {
            // The new-task flag lets the activity start from a context that is not an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            consoleCallback?.onOutput(e.message)
        }
    }
}

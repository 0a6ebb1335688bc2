/*
 * Opens a progress dialog styled with MGDialog and fills its title and content text. The Dialog is
 * returned already showing, so the caller keeps it and must dismiss it itself. Both text ids must
 * exist in dialog_progress, or the non-null text assignments fail.
 */
package app.home.feed

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import hacker.world.jarvis.ai.R

class ProgressDialogHelper {

    companion object factory {
        fun showProgress(context: Context, title: String, content: String): Dialog {
            val dialog = Dialog(context, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_progress)
            dialog.show()
            dialog.findViewById<TextView>(R.id.progress_title).text = title
            dialog.findViewById<TextView>(R.id.progress_content).text = content
            return dialog
        }
    }

}

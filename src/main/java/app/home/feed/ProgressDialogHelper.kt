package app.home.feed

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import hacker.world.jarvis.ai.R

class ProgressDialogHelper {

    companion object factory {
        /**
         * Builds the progress dialog without showing it. The caller owns the returned dialog and
         * shows and dismisses it; dialog_progress must hold both TextViews, or setting text throws.
         */
        fun create(context: Context, title: String, content: String): Dialog {
            val dialog = Dialog(context, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_progress)
            dialog.findViewById<TextView>(R.id.progress_title).text = title
            dialog.findViewById<TextView>(R.id.progress_content).text = content
            return dialog
        }

        /**
         * As create, but the dialog is shown at once.
         */
        fun showProgress(context: Context, title: String, content: String): Dialog {
            val dialog = create(context, title, content)
            dialog.show()
            return dialog
        }
    }

}

/*
 * Builds the path of the recordings folder under the app's internal files directory and creates
 * the folder if it is missing.
 */
package indi.shinado.piping.pipes.impl.recording

import android.content.Context
import java.io.File

object Constants {

    fun getRecordingPath(context: Context): String {
        var path = context.filesDir.absolutePath + "/recordings/"
        val f = File(path)
        if (!f.exists()) {
            f.mkdir()
        }
        return path
    }
}

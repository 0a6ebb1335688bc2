package indi.shinado.piping.pipes.system

import com.ss.aris.open.pipes.entity.Pipe

/**
 * An app was installed (flag ADDED) or removed (flag REMOVED).
 */
class AppInstallChangeEvent(val flag: Int, val app: Pipe) {
    companion object {
        const val ADDED = 2
        const val REMOVED = 1
    }
}

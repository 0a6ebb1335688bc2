/*
 * When executed, this action asks the console to show the soft keyboard. It uses no result or
 * callback and has no custom icon.
 */
package indi.shinado.piping.pipes.impl.action

import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

class KeyboardPipe : SimpleActionPipe(89) {

    override fun doExecute(rs: Pipe?, callback: OutputCallback?) {
        console.showInputMethod(true)
    }

    override fun getDisplayName(): String {
        return "keyboard"
    }
}

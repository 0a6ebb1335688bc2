/*
 * An action pipe that supplies the label "colors" and a palette icon. Its doExecute is empty, so
 * running it does nothing here.
 */
package indi.shinado.piping.pipes.impl.action

import hacker.world.jarvis.ai.R.drawable as DrawableRes
import com.ss.aris.open.pipes.entity.Pipe

class ColorTemplatePipe(ttd: Int) : com.ss.aris.open.pipes.action.SimpleActionPipe(ttd) {

    override fun doExecute(rs: Pipe?, callback: com.ss.aris.open.pipes.BasePipe.OutputCallback?) {
    }

    override fun getDisplayName(): String {
        return "colors"
    }

    override fun resolveDefaultIcon(rs: Pipe?): Int {
        return DrawableRes.ic_color_lens
    }
}

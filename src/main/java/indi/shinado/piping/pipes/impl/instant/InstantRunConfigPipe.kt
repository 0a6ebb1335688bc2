/*
 * Offers a "Find out more" action that asks the host context, cast to IConfigBridge, to open the
 * instant-run configuration. search returns the default pipe for any non-empty instruction without
 * a pre part, with keyIndex set to the largest Int, and returns null otherwise.
 */
package indi.shinado.piping.pipes.impl.instant

import hacker.world.jarvis.ai.R.drawable as DrawableRes
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Instruction
import com.ss.aris.open.pipes.entity.Pipe
import indi.shinado.piping.bridge.IConfigBridge

class InstantRunConfigPipe : SimpleActionPipe(6) {
    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback?) {
        (context as IConfigBridge).config(IConfigBridge.INSTANT_RUN);
    }

    override fun resolveDefaultIcon(pipe: Pipe?): Int {
        return DrawableRes.ic_search;
    }

    override fun getDisplayName(): String {
        return "Find out more";
    }

    override fun search(instruction: Instruction?): Pipe? {
        if (instruction == null || instruction.isEmpty) {
            return null;
        }
        if (instruction.pre != null) {
            return null;
        }

        val pipe = defaultPipe;
        pipe.keyIndex = Int.MAX_VALUE;
        return pipe;
    }
}

package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

/**
 * Turns scripts (see ScriptConvertor) back into pipes and runs them.
 */
public class ScriptExecutor {

    /**
     * The last pipe of the script, linked to the ones before it, or null when a part is not a
     * pipe script or names no loaded pipe.
     */
    public static Pipe getPipe(IPipeManager pipeManager, String script) {
        if (script == null) return null;
        Pipe prev = null;
        for (String part : script.split(Instruction.PIPE)) {
            PRI pri = PRI.parse(part.trim());
            if (pri == null || !ScriptConvertor.HEAD.equals(pri.getHead())) return null;
            BasePipe base = pipeManager.getBasePipeById(pri.getId());
            Pipe pipe = base == null ? null : base.getByValue(pri.toString());
            if (pipe == null) return null;
            pipe = new Pipe(pipe);
            pipe.getPrevious().set(prev);
            prev = pipe;
        }
        return prev;
    }

    public static Pipe convert(IPipeManager pipeManager, String script) {
        return getPipe(pipeManager, script);
    }

    /**
     * Runs the script with its output going to the callback; given the console's callback, it
     * runs as if picked in the console. A script that names no loaded pipe does nothing.
     */
    public static void executeScript(IPipeManager pipeManager, String script, BasePipe.OutputCallback callback) {
        Pipe pipe = getPipe(pipeManager, script);
        if (pipe == null) return;
        BasePipe base = pipe.getBasePipe();
        if (pipe.getPrevious().get() == null && callback == base.getConsoleCallback()) base.execute(pipe);
        else BasePipe.output(pipe, callback);
    }
}

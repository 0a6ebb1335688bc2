package com.ss.aris.open.pipes.impl;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

/**
 * Writes pipes as scripts: "pipe://id=N/exe=..." per pipe, a chain joined by ">" from its first
 * pipe to its last.
 */
public class ScriptConvertor {

    public static final String HEAD = "pipe";

    public static String getScript(int id, String executable) {
        return new PRI(HEAD).addId(id).addExecutable(executable).toString();
    }

    public static String getScript(Pipe pipe) {
        String script = getScript(pipe.getId(), pipe.getExecutable());
        Pipe prev = pipe.getPrevious().get();
        return prev == null ? script : getScript(prev) + Instruction.PIPE + script;
    }
}

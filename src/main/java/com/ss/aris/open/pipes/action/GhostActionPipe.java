package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * An action that stays hidden until its whole name is typed.
 */
public abstract class GhostActionPipe extends SimpleActionPipe {

    public GhostActionPipe(int id) {
        super(id);
    }

    @Override
    public Pipe search(Instruction instruction) {
        return instruction != null && getDisplayName().equals(instruction.getInput()) ? new Pipe(result) : null;
    }
}

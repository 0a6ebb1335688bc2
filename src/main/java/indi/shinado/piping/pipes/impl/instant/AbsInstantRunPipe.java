package indi.shinado.piping.pipes.impl.instant;

import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

/**
 * The target of instant runs: it is not offered by name, and text piped into one of its pipes
 * (what the user typed) is handled by handleInstantRun.
 */
public abstract class AbsInstantRunPipe extends SimpleActionPipe {

    public AbsInstantRunPipe(int id) {
        super(id);
    }

    public abstract void handleInstantRun(Pipe result, String input);

    @Override
    public String getDisplayName() {
        return "";
    }

    @Override
    public Pipe search(Instruction instruction) {
        return null;
    }

    @Override
    public void acceptInput(Pipe result, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
        handleInstantRun(result, input == null ? "" : input);
    }

    /** Run on its own, the pipe runs with no input. */
    @Override
    protected void doExecute(Pipe pipe, OutputCallback callback) {
        if (pipe != null) handleInstantRun(pipe, "");
    }
}

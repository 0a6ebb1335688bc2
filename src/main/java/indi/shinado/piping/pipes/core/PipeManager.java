package indi.shinado.piping.pipes.core;

import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.manage.AliasPipe;

/**
 * The launcher's pipe manager: adds keeping pipes as aliases, the user's folder.
 */
public class PipeManager extends AbsPipeManager {

    /** Keeps the pipe as an alias; null when there is no alias pipe or the alias exists. */
    public Pipe addAlias(Pipe pipe) {
        AliasPipe aliases = getAliasPipe();
        return aliases == null ? null : aliases.add(pipe, pipe.getDisplayName(), true);
    }

    public void removeFromFolder(Pipe pipe) {
        AliasPipe aliases = getAliasPipe();
        if (aliases != null) aliases.remove(pipe);
    }

    private AliasPipe getAliasPipe() {
        return (AliasPipe) getBasePipeById(AliasPipe.ID);
    }
}

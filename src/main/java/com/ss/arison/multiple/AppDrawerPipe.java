/*
 * Action pipe that, when executed, asks the console to dismiss itself if it supports dismissal,
 * and supplies its display name and default icon from app resources.
 */
package com.ss.arison.multiple;

import app.res.Dismissible;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.action.SimpleActionPipe;
import com.ss.aris.open.pipes.entity.Pipe;

import hacker.world.jarvis.ai.R;

public class AppDrawerPipe extends SimpleActionPipe {

    public AppDrawerPipe(int id) {
        super(id);
    }

    @Override
    protected void doExecute(Pipe pipe, BasePipe.OutputCallback callback) {
        // Consoles that do not implement Dismissible are left untouched, and no output is sent
        // through the callback.
        if(console instanceof Dismissible) ((Dismissible)console).canDismiss();
    }

    @Override
    public String getDisplayName() {
        return context.getString(R.string.p_app_drawer);
    }

    @Override
    public int resolveDefaultIcon(Pipe pipe) {
        return R.drawable.ic_p_app_drawer2;
    }

}

package com.ss.aris.open.pipes;

import com.ss.aris.open.pipes.entity.Pipe;

/**
 * The console's registry of base pipes.
 */
public interface IPipeManager {

    BasePipe getBasePipeById(int id);

    /** The pipe a script stands for, or null when it names no loaded pipe. */
    Pipe getPipeByScript(String script);

    /** Searches every base pipe for the typed text ("a > b" chains b after a). */
    void search(String input, int limit, BasePipe.SearchResultCallback callback);

    /** Shows what the console offers before anything is typed. */
    void start();
}

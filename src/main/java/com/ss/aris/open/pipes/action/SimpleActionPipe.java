/*
 * Gives BasePipe a one-result implementation. load builds result from getDisplayName, using the
 * translator's name as the searchable name when a translator is set. search, getDefaultPipe and
 * getByValue return copies of result, loading it first when needed. execute, getOutput and
 * acceptInput all end in doExecute and differ only in the callback: execute uses the console's
 * own, the others use the caller's.
 */
package com.ss.aris.open.pipes.action;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.TreeSet;

/**
 * A command with one pipe (result), named by getDisplayName and found by typing part of that
 * name. Running it, directly or piped, calls doExecute.
 */
public abstract class SimpleActionPipe extends BasePipe {

    /**
     * Null until load runs; it is the template that handed-out pipes copy.
     */
    protected Pipe result;

    public SimpleActionPipe(int id) {
        super(id);
    }

    public abstract String getDisplayName();

    protected abstract void doExecute(Pipe pipe, OutputCallback callback);

    @Override
    public void load(AbsTranslator translator) {
        String name = getDisplayName();
        // The display name also serves as the executable unless a script supplies another.
        result = new Pipe(getId(), name, translator == null ? name : translator.getName(name), name);
        result.setBasePipe(this);
    }

    @Override
    public Pipe getDefaultPipe() {
        if (result == null) load(translator);
        return new Pipe(result);
    }

    @Override
    public void search(String input, int limit, Pipe prev, SearchResultCallback callback) {
        // Loads lazily, because search can be called before load.
        if (result == null) load(translator);
        TreeSet<Pipe> results = new TreeSet<>();
        Pipe pipe = search(new Instruction(input));
        if (pipe != null) results.add(pipe);
        callback.onSearchResult(results);
    }

    /** The pipe for the typed instruction, or null. */
    public Pipe search(Instruction instruction) {
        // Matching uses only the text after the last ">", so "apps > cl" is matched on "cl".
        if (instruction == null || instruction.isEmpty()) return null;
        int index = indexOf(result, instruction.getInput());
        if (index < 0) return null;
        Pipe pipe = new Pipe(result);
        // The match position orders results: typing "le" against "clear" gives key index 1.
        pipe.setKeyIndex(index);
        return pipe;
    }

    /** The default pipe, with the script's executable when it has one. */
    @Override
    public Pipe getByValue(String value) {
        Pipe pipe = getDefaultPipe();
        PRI pri = PRI.parse(value);
        // Keeps the display-name executable when the script does not parse or names no executable.
        if (pri != null && pri.getExecutable() != null) pipe.setExecutable(pri.getExecutable());
        return pipe;
    }

    @Override
    public void execute(Pipe pipe) {
        doExecute(pipe, consoleCallback);
    }

    @Override
    public void getOutput(Pipe pipe, OutputCallback callback) {
        doExecute(pipe, callback);
    }

    @Override
    public void acceptInput(Pipe result, String input, Pipe.PreviousPipes previous, OutputCallback callback) {
        // doExecute receives the pipe itself; the piped input text is not given to it.
        doExecute(result, callback);
    }
}

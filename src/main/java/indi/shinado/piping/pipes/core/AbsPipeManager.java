package indi.shinado.piping.pipes.core;

import android.content.Context;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.impl.IConsoleResult;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.IPipeManager;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.impl.ScriptExecutor;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import indi.shinado.piping.pipes.IPipesLoader;

/**
 * Holds the console's base pipes, one per id, and searches them all for typed text.
 */
public abstract class AbsPipeManager implements IPipeManager {

    protected Context context;
    protected Console console;
    protected AbsTranslator translator;
    private final LinkedHashMap<Integer, BasePipe> pipes = new LinkedHashMap<>();

    public void load(Context context, IPipesLoader loader, String packageName, Console console, AbsTranslator translator) {
        this.context = context;
        this.console = console;
        this.translator = translator;
        for (BasePipe pipe : loader.getPipes(context)) {
            addNewPipe(pipe, packageName);
        }
    }

    /** Connects the pipe to the console and loads it, replacing a pipe with the same id. */
    public void addNewPipe(BasePipe pipe, String packageName) {
        pipe.setContext(context, packageName);
        pipe.setConsole(console);
        pipe.setPipeManager(this);
        pipe.setTranslator(translator);
        BasePipe old = pipes.put(pipe.getId(), pipe);
        if (old != null && old != pipe) old.onDestroy();
        pipe.load(translator);
    }

    public void removePipe(int id) {
        BasePipe pipe = pipes.remove(id);
        if (pipe != null) pipe.onDestroy();
    }

    @Override
    public BasePipe getBasePipeById(int id) {
        return pipes.get(id);
    }

    public Pipe getDefaultPipeById(int id) {
        BasePipe pipe = pipes.get(id);
        return pipe == null ? null : pipe.getDefaultPipe();
    }

    public Collection<BasePipe> getAllPipes() {
        return new ArrayList<>(pipes.values());
    }

    @Override
    public Pipe getPipeByScript(String script) {
        return ScriptExecutor.getPipe(this, script);
    }

    /**
     * Searches every base pipe. In "a > b" the best pipe for "a" becomes the previous pipe of the
     * results for "b"; when the search for "a" gives nothing, there are no results.
     */
    public void search(String input, int limit, BasePipe.SearchResultCallback callback) {
        String pre = new Instruction(input).getPre();
        if (pre == null) {
            search(input, null, limit, callback);
        } else {
            search(pre, limit, results -> {
                if (results.isEmpty()) callback.onSearchResult(results);
                else search(input, results.first(), limit, callback);
            });
        }
    }

    /** Searches every base pipe with the given previous pipe, which the results are linked to. */
    public void search(String input, Pipe previous, int limit, BasePipe.SearchResultCallback callback) {
        TreeSet<Pipe> all = new TreeSet<>();
        for (BasePipe pipe : getAllPipes()) {
            pipe.search(input, limit, previous, all::addAll);
        }
        if (previous != null) {
            for (Pipe pipe : all) pipe.getPrevious().set(previous);
        }
        callback.onSearchResult(all);
    }

    /** Shows in the console what an empty input offers. */
    @Override
    public void start() {
        search("", Integer.MAX_VALUE, results -> {
            if (console instanceof IConsoleResult) ((IConsoleResult) console).displayResult(results, "", 0);
        });
    }

    public void onResume() {
        for (BasePipe pipe : getAllPipes()) pipe.onResume();
    }

    public void onPause() {
        for (BasePipe pipe : getAllPipes()) pipe.onPause();
    }

    public void onDestroy() {
        for (BasePipe pipe : getAllPipes()) pipe.onDestroy();
    }
}

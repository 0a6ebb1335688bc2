package com.ss.aris.open.pipes;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.icons.AbsIconPackManager;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.search.translator.AbsTranslator;

import java.util.TreeSet;

import hacker.world.jarvis.ai.R;
import indi.shinado.piping.config.InternalConfigs;

/**
 * A command family of the console. It offers pipes for typed text (search), rebuilds a pipe from
 * its script (getByValue), runs a pipe for the user (execute), hands a pipe's output on
 * (getOutput), and takes the output of a previous pipe as input (acceptInput). A pipe acts for the
 * user only when the callback it is given is the console's own (consoleCallback).
 */
public abstract class BasePipe {

    private final int id;
    protected Context context;
    protected Console console;
    protected OutputCallback consoleCallback;
    protected IPipeManager pipeManager;
    protected InternalConfigs configurations;
    protected AbsTranslator translator;
    protected AbsIconPackManager ipManager;

    public BasePipe(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setContext(Context context, String packageName) {
        this.context = context;
        this.configurations = new InternalConfigs(context, packageName);
    }

    public void setConsole(Console console) {
        this.console = console;
        this.consoleCallback = console == null ? null : console.getOutputCallback();
    }

    public OutputCallback getConsoleCallback() {
        return consoleCallback;
    }

    public void setPipeManager(IPipeManager pipeManager) {
        this.pipeManager = pipeManager;
    }

    public void setTranslator(AbsTranslator translator) {
        this.translator = translator;
    }

    public void setIpManager(AbsIconPackManager ipManager) {
        this.ipManager = ipManager;
    }

    /** Builds what the pipe offers; called once it has its context and console. */
    public abstract void load(AbsTranslator translator);

    /** Loads again, e.g. after the data behind the pipe changed. */
    public void refresh() {
        load(translator);
    }

    public abstract void search(String input, int limit, Pipe prev, SearchResultCallback callback);

    /** Rebuilds a pipe from its script ("pipe://id=N/exe=..."). */
    public abstract Pipe getByValue(String value);

    public abstract void execute(Pipe pipe);

    public abstract void getOutput(Pipe pipe, OutputCallback callback);

    public abstract void acceptInput(Pipe result, String input, Pipe.PreviousPipes previous, OutputCallback callback);

    public Pipe getDefaultPipe() {
        Pipe pipe = new Pipe(id);
        pipe.setBasePipe(this);
        return pipe;
    }

    /** Runs the pipe for the user; with a previous pipe, that one's output becomes its input. */
    public void startExecution(Pipe pipe) {
        if (pipe.getPrevious().get() == null) execute(pipe);
        else output(pipe, consoleCallback);
    }

    /** Gives the output of the pipe, run after the chain before it, to the callback. */
    public static void output(final Pipe pipe, final OutputCallback callback) {
        final BasePipe base = pipe.getBasePipe();
        Pipe prev = pipe.getPrevious().get();
        if (prev == null) base.getOutput(pipe, callback);
        else output(prev, out -> base.acceptInput(pipe, out, pipe.getPrevious(), callback));
    }

    /**
     * Where the input occurs in the pipe's display name, else in its searchable name, ignoring
     * case; -1 when it occurs in neither.
     */
    public static int indexOf(Pipe pipe, String input) {
        String in = input.toLowerCase();
        int i = String.valueOf(pipe.getDisplayName()).toLowerCase().indexOf(in);
        return i >= 0 ? i : pipe.getSearchableName().toString().toLowerCase().indexOf(in);
    }

    public int resolveDefaultIcon(Pipe pipe) {
        return R.drawable.ic_pipe;
    }

    public boolean shouldApplyColor(Pipe pipe) {
        return true;
    }

    public Drawable getIconDrawable(Pipe pipe) {
        int res = resolveDefaultIcon(pipe);
        return res == 0 || context == null ? null : context.getResources().getDrawable(res, null);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public interface OutputCallback {
        void onOutput(String output);
    }

    public interface SearchResultCallback {
        void onSearchResult(TreeSet<Pipe> results);
    }
}

package com.ss.aris.open.results;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.console.IConsoleHelper;
import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

/**
 * The bar that shows the console's results; a tap on one runs it through the console helper.
 */
public interface IResultView {

    /** Finds its list in the view (tagged "selections") and reads the stored display style. */
    void setup(Context context, Console console, IConsoleHelper consoleHelper, ViewGroup view);

    void displayResult(List<Pipe> results);

    void clear(boolean all);

    boolean hasResult();

    View findViewByPipe(Pipe pipe);

    View findViewByAliasId(int aliasId);

    /** 0 list, 1 compact, 2 card, 3 and 4 grid. */
    void changeResultDisplay(int style);

    void setTextColor(ITextureAris.ColorType type, int color);

    void setTextSize(int size);

    void setTypeface(Typeface typeface);
}

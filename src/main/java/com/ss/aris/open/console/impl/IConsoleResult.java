package com.ss.aris.open.console.impl;

import android.view.View;

import com.ss.aris.open.pipes.entity.Pipe;

import java.util.Collection;

/**
 * Receives pipe search results and the console's selection and enter events. A Java interface,
 * so implementers may take the pipe as nullable or not.
 */
public interface IConsoleResult {
    void clearResults();

    void displayResult(Collection<Pipe> pipes, String keyword, int index);

    void displayResults(Pipe... pipes);

    View findViewByPipe(Pipe pipe);

    void onSelected(Pipe pipe);

    boolean onEnter(Pipe pipe, String keyword);

    void onNothing();
}

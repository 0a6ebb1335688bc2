package com.ss.aris.open.console;

/**
 * Receives the typed text each time it changes.
 */
public interface InputCallback {
    void onInput(String input);
}

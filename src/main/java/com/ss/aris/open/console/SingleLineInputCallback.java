package com.ss.aris.open.console;

/**
 * Receives the line the user enters at a prompt.
 */
public interface SingleLineInputCallback {
    void onUserInput(String line);
}

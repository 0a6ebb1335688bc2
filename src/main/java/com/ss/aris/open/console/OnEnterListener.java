package com.ss.aris.open.console;

/**
 * Told once when the user next presses enter.
 */
public interface OnEnterListener {
    void onEnter();
}

package com.ss.aris.open.console.text;

/**
 * Told when a message has been typed out in full.
 */
public interface OnMessageDisplayedCallback {
    void onMessageDisplayed();
}

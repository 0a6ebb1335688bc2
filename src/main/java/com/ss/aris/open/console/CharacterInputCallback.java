package com.ss.aris.open.console;

/**
 * Receives the next character typed in blind mode.
 */
public interface CharacterInputCallback {
    void onCharacterInput(String character);
}

/*
 * Extends Console with device-level operations: notifying a Pipe, switching input between letter
 * and number types, clearing, ticking control, and reading text colour, size and typeface.
 */
package com.ss.aris.open.console.impl;

import android.graphics.Typeface;

import com.ss.aris.open.console.Console;
import com.ss.aris.open.pipes.entity.Pipe;

public interface DeviceConsole extends Console {

    void notify(Pipe pipe);

    void setInputType(final InputType inputType);

    void clearInput();

    void stopTicking();

    void startTicking();

    void clear();

    int getTextColor();

    int getTextSize();

    Typeface getTypeface();

    enum InputType {
        TYPE_ABC,
        TYPE_NUM,
    }
}

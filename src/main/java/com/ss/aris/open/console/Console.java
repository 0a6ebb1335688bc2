/*
 * Declares what a console offers to pipes: launching intents and permission requests with result
 * callbacks, waiting for character, single-line or password input, blocking and releasing input,
 * feeding text or starting a command, and showing or hiding the input method. Readiness is
 * reported through onAppsLoaded and onSystemReady, and waitUntilReady accepts a Runnable.
 */
package com.ss.aris.open.console;

import android.annotation.TargetApi;
import android.content.Intent;

import com.ss.aris.open.console.impl.PermissionCallback;
import com.ss.aris.open.console.impl.ResultCallback;
import com.ss.aris.open.console.text.OnMessageDisplayedCallback;
import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.IPipeManager;

public interface Console {

    void requestResult(Intent intent, ResultCallback resultCallback);

    void requestOnResume(Intent intent, ResultCallback resultCallback);

    @TargetApi(5)
    void requestPermission(String[] permissions, PermissionCallback permissionCallback);

    void waitForCharacterInput(final CharacterInputCallback characterInputCallback);

    boolean waitForSingleLineInput(final SingleLineInputCallback inputCallback, boolean disableScrollDown);

    void waitForPasswordInput(final SingleLineInputCallback inputCallback, boolean disableScrollDown);

    void quitWaitForSingleLineInput();

    void blockInput();

    void releaseInput();

    void input(String in);

    void input(String in, OnMessageDisplayedCallback onMessageDisplayedCallback);

    void start(String command);

    void setIndicator(String indicator);

    void onAppsLoaded();

    void onSystemReady();

    void waitUntilReady(Runnable runnable);

    boolean showInputMethod(boolean immediate);

    boolean hideInputMethod(boolean immediate);

    boolean isInputMethodShowing();

    BasePipe.OutputCallback getOutputCallback();

    IPipeManager getPipeManager();
}

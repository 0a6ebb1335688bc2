/*
 * Extends DeviceConsole with richer output: toggling the auto typing effect, showing loading,
 * warning, file, text or custom-view overlays that each return an Overlay handle, a single button,
 * file views and keyword search. The nested callback interfaces carry results back: a selected
 * search Pipe, view close and focus events, and window dismissal.
 */
package com.ss.aris.open.console.impl;

import android.view.View;

import app.res.MessageDisplayListener;

import com.ss.aris.open.pipes.entity.Pipe;

import java.util.List;

public interface AdvanceConsole extends DeviceConsole {

    void disableAutoTypingEffect();
    void enableAutoTypingEffect();

    Overlay displayLoadingOverlay(final String message);
    Overlay displayWarningOverlay(final String message, final int actionCode);

    View displayButton(final String text, final View.OnClickListener onClickListener);
    void clearButton();

    Overlay displayFileInWindowOverlay(String filePath);
    Overlay displayStringInWindowOverlay(final String text, final MessageDisplayListener messageDisplayListener);
    Overlay displayOverlay(final View view, final String tag, final ViewEventCallback viewEventCallback);
    /**
     * Same as the previous overload, but with an explicit width and height for the overlay view.
     */
    Overlay displayOverlay(final View view, final String tag, final int width, final int height, final ViewEventCallback viewEventCallback);

    void displayFile(String filePath, String encoding, final WindowEventCallback windowEventCallback);
    void displayFile(FileCache fileCache);
    void displayFiles(List<FileCache> cachesList, int count);

    /**
     * The chosen result comes back through searchResultCallback as a Pipe, together with a
     * fromMemory flag.
     */
    void search(final String keyword, boolean forward, final boolean wholeWords, final SearchResultCallback searchResultCallback);

    void slideUp();

    interface SearchResultCallback {
        void onResultSelected(Pipe pipe, boolean fromMemory);
    }

    interface ViewEventCallback {
        boolean onViewClosed();
        void onFocusChange(boolean hasFocus);
    }

    interface WindowEventCallback {
        void onDismiss();
    }
}

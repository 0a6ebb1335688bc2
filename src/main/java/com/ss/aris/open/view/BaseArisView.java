package com.ss.aris.open.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.ss.aris.open.console.Console;

/**
 * A view shown on the home screen: it holds its context and console and tracks its lifecycle
 * (created, paused, destroyed). Subclasses build their view in getView.
 */
public abstract class BaseArisView {

    private Context context;
    private Console console;
    private Typeface typeface;

    private boolean hasPaused = false;
    private boolean hasDestroyed = false;

    public void onCreate(Context context, Console console) {
        this.context = context;
        this.console = console;
    }

    public abstract View getView(ViewGroup parent);

    public void onPause() {
        hasPaused = true;
    }

    public void onResume() {
        hasPaused = false;
    }

    public void onDestroy() {
        hasDestroyed = true;
    }

    /** True between onPause and the next onResume. */
    public boolean getHasPaused() {
        return hasPaused;
    }

    /** True once onDestroy has run. */
    public boolean getHasDestroyed() {
        return hasDestroyed;
    }

    public Context getContext() {
        return context;
    }

    public Console getConsole() {
        return console;
    }

    /** Width and height in pixels; the whole screen unless a subclass knows its view's size. */
    public int[] getSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public String getTitle() {
        return null;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}

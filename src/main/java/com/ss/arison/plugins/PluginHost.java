package com.ss.arison.plugins;

import android.content.Context;
import android.view.View;
import com.ss.aris.open.console.Console;

/**
 * What a console frame needs from its owner: context, bound console, a tag, and reselecting the
 * plugin. Declared in Java so Kotlin callers read the getters as properties.
 */
public interface PluginHost {

    Context getContext();

    Console getConsole();

    String getTag();

    void selectPlugin(View view);
}

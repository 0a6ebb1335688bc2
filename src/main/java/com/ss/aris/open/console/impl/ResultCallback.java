package com.ss.aris.open.console.impl;

import android.content.Intent;

/**
 * Result of an activity started for the console.
 */
public interface ResultCallback {
    void onActivityResult(int resultCode, Intent data);
}

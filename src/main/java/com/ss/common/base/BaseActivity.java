package com.ss.common.base;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.common.Logger;

/**
 * Base of the app's activities. Written in Java so that subclasses may override log with a
 * nullable or a non-null String parameter.
 */
public class BaseActivity extends AppCompatActivity {

    public void log(String s) {
        Logger.d(getClass().getSimpleName(), s);
    }
}

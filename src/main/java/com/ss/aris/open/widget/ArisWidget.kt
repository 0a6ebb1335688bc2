package com.ss.aris.open.widget

import android.graphics.Typeface
import com.ss.aris.open.view.BaseArisView
import com.ss.arison.plugins.AbsPluginView

abstract class ArisWidget : BaseArisView() {

    var consoleView : AbsPluginView? = null

    abstract fun enter(callback: (() -> Unit)?, theEnd: Boolean)

    /**
     * These style hooks do nothing by default, so subclasses override only what they support.
     */
    open fun setTextColor(color: Int) {

    }

    open fun setTextSize(size: Int) {

    }

    open fun setTypeface(typeface: Typeface) {

    }

    open fun getTitle(): String? {
        return null
    }
}

package com.ss.aris.open.widget

import com.ss.aris.open.view.BaseArisView
import com.ss.arison.plugins.AbsPluginView

abstract class ArisWidget : BaseArisView() {

    var consoleView : AbsPluginView? = null

    abstract fun enter(callback: () -> Unit, theEnd: Boolean)

    /**
     * These style hooks do nothing by default, so subclasses override only what they support
     * (BaseArisView keeps the typeface).
     */
    open fun setTextColor(color: Int) {

    }

    open fun setTextSize(size: Int) {

    }

    override fun getTitle(): String? {
        return null
    }
}

/*
 * Base fragment that returns a non-null context, records when its view is destroyed and empties
 * viewCache then, and lets subclasses claim back presses, which BaseTerminalActivity checks first.
 */
package com.ss.common.base

import android.content.Context
import android.view.View

import androidx.fragment.app.Fragment

import com.ss.common.Logger

abstract class BaseFragment : Fragment() {
    override fun getContext(): Context {
        // The !! throws NullPointerException when the fragment is not attached to a host.
        return super.getContext()!!
    }

    val viewCache = mutableMapOf<Int, View>()
    private var viewDestroyed: Boolean = false

    protected val isViewDestroyed: Boolean
        get() = viewDestroyed

    override fun onDestroyView() {
        super.onDestroyView()
        viewDestroyed = true
        clearViews()
    }

    protected fun logDebug(msg: String) {
        Logger.d(javaClass.simpleName, msg)
    }

    open fun clearViews() {
        viewCache.clear()
    }

    open fun consumesBackPress(): Boolean {
        return false
    }


}

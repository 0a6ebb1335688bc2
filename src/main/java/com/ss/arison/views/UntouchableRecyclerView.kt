/*
 * RecyclerView that logs and refuses every touch: dispatchTouchEvent returns false without
 * dispatching, so neither the list nor its items receive touch events.
 */
package com.ss.arison.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import com.ss.common.Logger

class UntouchableRecyclerView(context: Context, attributeSet: AttributeSet) :
    RecyclerView(context, attributeSet) {

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        Logger.d("UntouchableRecyclerView", "dispatchTouchEvent")
        return false
    }

}

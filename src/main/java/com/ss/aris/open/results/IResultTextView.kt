package com.ss.aris.open.results

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.pipes.entity.Pipe

/**
 * One result in the result bar.
 */
interface IResultTextView {

    /** How the result links to its neighbours: it feeds the next (INPUT), takes the previous (OUTPUT), both or none. */
    enum class Type { BOTH, INPUT, OUTPUT, NONE }

    fun getView(parent: ViewGroup?): View

    /** Shows the pipe's icon and name in the color; a highlighted result is the one enter runs or part of a chain. */
    fun display(pipe: Pipe, color: Int, highlight: Boolean, type: Type)

    fun setTypeface(typeface: Typeface?)

    fun setTextSize(size: Int)
}

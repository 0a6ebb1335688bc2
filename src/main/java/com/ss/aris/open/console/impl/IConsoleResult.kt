package com.ss.aris.open.console.impl

import android.view.View

import com.ss.aris.open.pipes.entity.Pipe

/**
 * Receives pipe search results and the console's selection and enter events.
 */
interface IConsoleResult {
    fun clearResults()

    fun displayResult(pipes: Collection<Pipe>, keyword: String, index: Int)

    fun displayResults(vararg pipes: Pipe)

    fun findViewByPipe(pipe: Pipe): View

    fun onSelected(pipe: Pipe)

    fun onEnter(pipe: Pipe, keyword: String): Boolean

    fun onNothing()
}

package com.ss.aris.open.console

import com.ss.aris.open.pipes.entity.Pipe

/**
 * Runs a pipe picked by the user, as if it were entered.
 */
interface IConsoleHelper {
    fun execute(pipe: Pipe?)
}

package com.ss.aris.open.pipes.impl.interfaces

import com.ss.aris.open.pipes.entity.Pipe

/**
 * A base pipe whose pipes have settings of their own.
 */
interface Configurable {
    fun config(pipe: Pipe)
}

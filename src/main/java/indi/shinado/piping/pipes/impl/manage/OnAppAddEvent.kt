package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Pipe

/**
 * An alias was added; isSearchable tells whether typing finds it.
 */
class OnAppAddEvent(val pipe: Pipe, val isSearchable: Boolean)

package indi.shinado.piping.pipes.impl.manage

import com.ss.aris.open.pipes.entity.Pipe

/**
 * An alias was removed.
 */
class OnAppRemoveEvent(val pipe: Pipe)

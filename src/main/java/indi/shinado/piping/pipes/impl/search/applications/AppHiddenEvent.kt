/*
 * Immutable holder that carries a single Pipe as a read-only property.
 */
package indi.shinado.piping.pipes.impl.search.applications

import com.ss.aris.open.pipes.entity.Pipe

class AppHiddenEvent(val pipe: Pipe)

/*
 * A contract for types that build a text listing for a given pipe.
 */
package indi.shinado.piping.pipes.impl.action

import com.ss.aris.open.pipes.entity.Pipe

interface Lsable {

    fun ls(rs: Pipe): String
}

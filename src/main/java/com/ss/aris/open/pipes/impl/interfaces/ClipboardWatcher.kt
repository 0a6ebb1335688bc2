package com.ss.aris.open.pipes.impl.interfaces

import com.ss.aris.open.pipes.entity.Pipe

/**
 * A base pipe that can turn copied text into a pipe, e.g. a copied address into "Go <url>".
 */
interface ClipboardWatcher {
    fun onClipboard(input: String): Pipe?
}

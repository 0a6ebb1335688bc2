package indi.shinado.piping.pipes.core

/**
 * Asks the console to start the default pipe of the base pipe [id].
 */
class StartPipeById(val id: Int)

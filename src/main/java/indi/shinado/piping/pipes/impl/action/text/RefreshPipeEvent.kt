package indi.shinado.piping.pipes.impl.action.text

/**
 * Asks the console to refresh all pipes.
 */
class RefreshPipeEvent

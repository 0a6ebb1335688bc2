package indi.shinado.piping.pipes.impl.manage

/**
 * Posted when the order of the apps changes.
 */
class OnAppIndexChangeEvent

package indi.shinado.piping.pipes.impl.config.contacts

/**
 * Posted when the contact pipe is switched on.
 */
class EnableContactEvent

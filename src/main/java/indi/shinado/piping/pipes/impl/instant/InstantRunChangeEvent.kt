package indi.shinado.piping.pipes.impl.instant

/**
 * Posted when the instant runs are added, removed or reordered.
 */
class InstantRunChangeEvent

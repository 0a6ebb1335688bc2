package indi.shinado.piping.pipes

/**
 * Marks a base pipe that stands alone among the built-in ones.
 */
interface Exclusive

package indi.shinado.piping.pipes.impl.instant

/**
 * A base pipe that decides whether its instant runs are offered for the typed text.
 */
interface InstantRunSearchable {
    fun doInstantRunSearch(input: String): Boolean
}

package indi.shinado.piping.bridge

/**
 * Reloads the instant-run commands after they were configured.
 */
interface IInstantRun {
    fun updateInstantRuns()
}

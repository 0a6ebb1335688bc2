package boot

/**
 * Counts the live home screens, so a home that starts can tell whether another one is running.
 */
object HomeState {
    private var live = 0

    fun onCreate() {
        live++
    }

    fun onDestroy() {
        live--
    }

    /** True when a home other than the one now starting is alive. */
    @JvmStatic
    fun isRunning() = live > 1
}

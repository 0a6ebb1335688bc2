package indi.shinado.piping.config

/**
 * Asks the home screen to restart, with an optional [action] and its theme [preview] and [method].
 */
class RestartEvent(val action: Int = 0, val preview: String? = null, val method: String? = null) {
    companion object {
        const val ACTION_APPLY_THEME = 1
        const val TUTORIAL = 2
    }
}

package ads

/**
 * Posted when the ad state changes, e.g. [ExInfoUpdated].
 */
class AdStateEvent(val state: Int) {
    companion object {
        const val ExInfoUpdated = 1
    }
}

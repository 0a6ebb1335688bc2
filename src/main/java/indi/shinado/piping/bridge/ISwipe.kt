package indi.shinado.piping.bridge

/**
 * Whether a swipe gesture is turned on; direction is "up", "down" or "keyboard".
 */
interface ISwipe {
    fun isSwipeEnabled(direction: String): Boolean
}

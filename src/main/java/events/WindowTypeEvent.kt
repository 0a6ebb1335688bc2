package events

/**
 * Posted when the typing (input) window is switched on or off.
 */
class WindowTypeEvent(val enabled: Boolean)

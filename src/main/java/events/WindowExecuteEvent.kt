package events

/**
 * Posted when executing in a window is switched on or off.
 */
class WindowExecuteEvent(val enabled: Boolean)

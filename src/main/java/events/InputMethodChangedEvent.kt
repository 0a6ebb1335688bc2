package events

/**
 * Posted when the console input method changes.
 */
class InputMethodChangedEvent(val inputMethod: Int)

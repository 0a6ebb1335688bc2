package events

/**
 * Posted when the console text size changes.
 */
class TextSizeChangedEvent(val size: Int)

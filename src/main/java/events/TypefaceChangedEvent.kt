package events

/**
 * Posted when the terminal typeface changes; [value] is its asset path.
 */
class TypefaceChangedEvent(val value: String)

package events

/**
 * Posted when the auto-input text changes; [value] holds the new text.
 */
class AutoInputEvent(val value: String)

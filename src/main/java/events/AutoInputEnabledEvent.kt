package events

/**
 * Posted when auto input is switched on or off.
 */
class AutoInputEnabledEvent(val isEnabled: Boolean)

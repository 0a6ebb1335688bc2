package v4

/**
 * Posted when an icon pack is applied or its settings change.
 */
class IconPackAppliedEvent

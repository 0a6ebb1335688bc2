package app.events

/**
 * Event type of WindowLauncher.onTypeWindowFrequencyChangeEvent (the typing window frequency).
 */
class PlacementChecker

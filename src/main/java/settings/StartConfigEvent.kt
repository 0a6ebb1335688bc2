package settings

/**
 * Asks the home screen to open the settings.
 */
class StartConfigEvent

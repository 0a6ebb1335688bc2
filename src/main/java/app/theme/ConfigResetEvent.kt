package app.theme

/**
 * Posted after the configuration was reset to the defaults.
 */
class ConfigResetEvent

package events

/**
 * Posted when the console style changes.
 */
class ConsoleStyleChangedEvent(val consoleStyle: Int)

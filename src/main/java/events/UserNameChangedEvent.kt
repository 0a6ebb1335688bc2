package events

/**
 * Posted when the user name shown in the console changes.
 */
class UserNameChangedEvent(val userName: String)

package events

/**
 * Posted when the notification white list changes.
 */
class NotificationWhiteListChangedEvent
